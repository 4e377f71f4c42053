/*
 * Robolectric tests that pin down the Tools helpers: log appending, date formatting and
 * differences, splitting and slicing strings, growing and searching arrays, parsing numbers, hex
 * and byte conversion, hashes, and reading files and zip entries. Most checks also cover bad or
 * missing input, which must give null, false or 0 rather than throw.
 */
package com.galberio.gamemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	/**
	 * Matches the four-digit-year, two-digit-field timestamp that log2File writes and date2str
	 * returns.
	 */
	private static final String STAMP = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

	@Test
	public void log2FileAppendsTimestampedEntries() throws Exception {
		Tools.log2File("game.log", "first");
		Tools.log2File("game.log", "second");

		String logged = new String(Files.readAllBytes(new File(Tools.getSdRootPath() + "logs/game.log").toPath()),
				StandardCharsets.UTF_8);
		// Each entry is a CRLF, the timestamp, "--:", the message and another CRLF; the second
		// call appends instead of overwriting.
		assertTrue(logged, logged.matches("\r\n" + STAMP + "--:first\r\n\r\n" + STAMP + "--:second\r\n"));
	}

	@Test
	public void dates() {
		assertEquals("2026-03-05 07:08:09", Tools.date2str(Tools.str2date("2026-03-05 07:08:09")));
		assertNull(Tools.str2date(null));
		assertNull(Tools.str2date("junk"));
		assertNull(Tools.date2str(null));

		// timeDiff measures from the given time to now as a fraction in the chosen Calendar unit:
		// 90 minutes is 90 in MINUTE and 1.5 in HOUR, and the deltas absorb the test's run time.
		String ninetyMinutesAgo = Tools.date2str(new Date(System.currentTimeMillis() - 90 * 60 * 1000));
		assertEquals(90, Tools.timeDiff(ninetyMinutesAgo, Calendar.MINUTE), 0.1);
		assertEquals(1.5, Tools.timeDiff(ninetyMinutesAgo, Calendar.HOUR), 0.01);
	}

	@Test
	public void stringsAndArrays() {
		assertArrayEquals(new String[] { "a", "b" }, Tools.splitStr("a.b", "."));
		// A leading separator yields no empty first element, and "." and "|" split as plain text.
		assertArrayEquals(new String[] { "a", "b" }, Tools.splitStr("|a|b", "|"));
		assertArrayEquals(new String[][] { { "a", "b" }, { "c" } }, Tools.splitStrToStrArr2("a,b;c", ";", ","));

		assertEquals("b", Tools.getSubString("a[b]c", "[", "]"));
		assertEquals("b", Tools.getSubString("a'b'c", "'", "'"));
		// A null start or end marker means from the beginning or to the end; a start marker absent
		// from the text gives null.
		assertEquals("a[b", Tools.getSubString("a[b]c", null, "]"));
		assertEquals("b]c", Tools.getSubString("a[b]c", "[", null));
		assertNull(Tools.getSubString("a[b]c", "<", "]"));

		String[] src = { "a" };
		assertArrayEquals(new String[] { "a", "b" }, Tools.addToStrArr(src, "b"));
		// addToStrArr returns a new, longer array and leaves the source at length 1.
		assertEquals(1, src.length);
		assertArrayEquals(new String[] { "x" }, Tools.addToStrArr(null, "x"));
		assertArrayEquals(new String[][] { { "x" } }, Tools.addToStrArr2(null, new String[] { "x" }));

		assertTrue(Tools.intArrContain(new int[] { 1, 2 }, 2));
		assertFalse(Tools.intArrContain(null, 2));
		assertTrue(Tools.strArrContain(new String[] { "a", "b" }, "b"));
		assertFalse(Tools.strArrContain(new String[] { "a" }, "c"));

		// The text "NULL" counts as empty, as does "".
		assertTrue(Tools.strIsNullOrEmpty("NULL"));
		assertTrue(Tools.strIsNullOrEmpty(""));
		assertFalse(Tools.strIsNullOrEmpty("a"));
	}

	@Test
	public void numbers() {
		assertEquals(31, Tools.str2int("0x1F"));
		// Hex is read as 32 bits, so 0xFFFFFFFF wraps to -1; a decimal fraction is cut toward
		// zero, so -3.9 gives -3; text that cannot be parsed gives 0.
		assertEquals(-1, Tools.str2int("0xFFFFFFFF"));
		assertEquals(-3, Tools.str2int("-3.9"));
		assertEquals(0, Tools.str2int("junk"));
		assertEquals(12, Tools.str2int("12"));
		assertEquals(0x1FFFFFFFFL, Tools.str2long("0x1FFFFFFFF"));
		// str2long refuses a fraction and returns 0 for "1.5".
		assertEquals(0, Tools.str2long("1.5"));
		assertEquals(1.5f, Tools.str2float("1.5"), 0);
		assertEquals(0f, Tools.str2float("junk"), 0);
	}

	@Test
	public void hexAndHashes() {
		byte[] bytes = { 0x0A, (byte) 0xAB, (byte) 0xFF };
		assertEquals("0AABFF", Tools.bytes2Hex(bytes));
		assertArrayEquals(bytes, Tools.hex2Bytes("0aabff"));
		// An odd number of hex digits gives null; lowercase input is accepted, while bytes2Hex
		// writes uppercase.
		assertNull(Tools.hex2Bytes("abc"));
		// getFixLenStr cuts to the length or pads with zero bytes.
		assertArrayEquals(new byte[] { 'a', 'b' }, Tools.getFixLenStr("abc", 2));
		assertArrayEquals(new byte[] { 'a', 'b', 0, 0 }, Tools.getFixLenStr("ab", 4));

		assertEquals("900150983CD24FB0D6963F7D28E17F72", Tools.MD5("abc"));
		// RFC 4231, test case 2
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				Tools.HmacSHA256("what do ya want for nothing?", "Jefe"));
	}

	@Test
	public void files() throws Exception {
		File dir = new File(Tools.getSdRootPath(), "files");
		dir.mkdirs();
		File text = new File(dir, "a.txt");
		Files.write(text.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), Tools.getBytesFromFile(text));
		// A missing file gives null instead of throwing.
		assertNull(Tools.getBytesFromFile(new File(dir, "missing.txt")));

		File zip = new File(dir, "a.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("assets/"));
			out.putNextEntry(new ZipEntry("assets/first.txt"));
			out.write('1');
			out.putNextEntry(new ZipEntry("assets/game/main.js"));
			out.write(new byte[] { 'm', 'a', 'i', 'n' });
		}
		// A partial name such as "game/main" is enough to find "assets/game/main.js"; no matching
		// entry or a missing archive gives null.
		assertArrayEquals(new byte[] { 'm', 'a', 'i', 'n' }, Tools.readBytesFromZipFile(zip.getPath(), "game/main"));
		assertNull(Tools.readBytesFromZipFile(zip.getPath(), "other.js"));
		assertNull(Tools.readBytesFromZipFile(new File(dir, "missing.zip").getPath(), "main"));
	}
}
