/*
 * Robolectric tests of the start-up version check, which decides which copies of the game code
 * survive. Each copy, the SD preload one and the app-files cache one, is compared with the
 * package's version and with the other copy. The @Before method creates MainActivity so that
 * MainActivity.self is set for check. check clears both copies, writes the requested ones, runs
 * autoDeleteSd and asserts what remains. The last test checks that listSubFile logs each file and
 * subdirectory of a nested tree.
 */
package com.galberio.gamemaker;

import static com.galberio.gamemaker.MainActivityTest.cacheCode;
import static com.galberio.gamemaker.MainActivityTest.sdCode;
import static com.galberio.gamemaker.MainActivityTest.writeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The package's own copy holds version 1.0.0.
@RunWith(RobolectricTestRunner.class)
public class UpdateToolsTest {
	@Before
	public void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	// A null version writes no file. Checks which copies the version check keeps.
	private static void check(String sdVersion, String cacheVersion, boolean sdKept, boolean cacheKept) throws Exception {
		MainActivity.self.deletePreloadPath();
		MainActivity.self.deleteCache();
		if (sdVersion != null) writeCode(sdCode(), sdVersion);
		if (cacheVersion != null) writeCode(cacheCode(), cacheVersion);

		UpdateTools.autoDeleteSd();

		String name = sdVersion + "/" + cacheVersion;
		assertEquals(name, sdKept, sdCode().exists());
		assertEquals(name, cacheKept, cacheCode().exists());
	}

	@Test
	public void packageVersionAgainstCopies() throws Exception {
		// Against package 1.0.0 the SD copy survives only at 1.1.0; 1.0 and 2.0.0 are both
		// dropped, and so is a cache copy at 1.0.
		check("1.0", null, false, false);
		check("2.0.0", null, false, false);
		check("1.1.0", null, true, false);
		check(null, "1.0", false, false);
	}

	@Test
	public void sdCopyAgainstCacheCopy() throws Exception {
		check("1.2", "1.1", true, false);
		check("1.1", "1.2", false, true);
		check("1.1", "1.1", true, true);
		// Versions compare part by part as numbers, so 1.10.0 beats 1.9.0, which plain text
		// comparison would get the other way round.
		check("1.10.0", "1.9.0", true, false);
		// Neither copy survives here, so beating the cache copy is not enough to keep the SD copy.
		check("1.5", "0.9", false, false);
	}

	@Test
	public void copyWithoutVersionTakesNoPart() throws Exception {
		// An empty version writes no m_apiVer; such a copy is not removed and does not cause the
		// other copy to be removed.
		check("", "1.1", true, true);
		check("1.1", "", true, true);
	}

	@Test
	public void listSubFileLogsWholeTree() throws Exception {
		File dir = new File(MainActivity.self.getCacheDir(), "tree");
		File sub = new File(dir, "sub");
		sub.mkdirs();
		new File(dir, "a.txt").createNewFile();
		new File(sub, "b.txt").createNewFile();
		ShadowLog.clear();

		UpdateTools.listSubFile(dir.getPath());

		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UpdateTools.TAG)) {
			logged.add(item.msg);
		}
		assertTrue(logged.toString(), logged.contains("子文件=" + new File(dir, "a.txt").getAbsolutePath()));
		assertTrue(logged.toString(), logged.contains("子目录=" + sub.getAbsolutePath()));
		assertTrue(logged.toString(), logged.contains("子文件=" + new File(sub, "b.txt").getAbsolutePath()));
	}
}
