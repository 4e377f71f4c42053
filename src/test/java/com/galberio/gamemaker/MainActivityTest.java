package com.galberio.gamemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String GAME_DIR = "localhost/game/";

	static File sdCode() {
		return new File(Tools.getSdRootPath() + "gamemaker/preload/" + GAME_DIR + "js/main.min.js");
	}

	static File cacheCode() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "games/" + GAME_DIR + "js/main.min.js");
	}

	static void writeCode(File file, String version) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("var a=1;this.m_apiVer=\"" + version + "\";").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void startDeletesOutdatedCopyThenPlaysVideoForGame() throws Exception {
		writeCode(sdCode(), "1.0");
		writeCode(cacheCode(), "1.0.0");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertFalse(new File(Tools.getSdRootPath() + "gamemaker/preload/" + GAME_DIR).exists());
		assertTrue(cacheCode().exists());
		FrameLayout root = activity.nativeAndroid.getRootFrameLayout();
		assertSame(root, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

		activity.nativeAndroid.externalInterfaces.get("sendToNative").callback("video:company");
		FullScreenVideoView video = (FullScreenVideoView) root.getChildAt(0);
		ShadowVideoView shadowVideo = shadowOf(video);
		assertEquals("android.resource://com.galberio.gamemaker/" + R.raw.company, shadowVideo.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

		shadowVideo.getOnCompletionListener().onCompletion(null);
		assertEquals(0, root.getChildCount());
		assertEquals(Collections.singletonList("video:complete"), activity.nativeAndroid.sentToGame.get("sendToJS"));
	}
}
