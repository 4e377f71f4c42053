/*
 * Robolectric tests of MainActivity's start-up and video handling, which play the game's part
 * through the runtime's recorded interfaces. sdCode, cacheCode and writeCode build versioned
 * copies of the game code in the SD preload folder and the app-files cache, and UpdateToolsTest
 * shares them. playForGame calls the registered "sendToNative" callback directly and returns the
 * newest view in the root layout, so each call stacks one more video view. Completion or destroy
 * must remove that view and send "video:complete" on "sendToJS".
 */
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
import org.robolectric.android.controller.ActivityController;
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

	// An empty version writes a file without m_apiVer.
	static void writeCode(File file, String version) throws Exception {
		file.getParentFile().mkdirs();
		String code = version.isEmpty() ? "var a=1;" : "var a=1;this.m_apiVer=\"" + version + "\";";
		Files.write(file.toPath(), code.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void startDeletesOutdatedCopyThenPlaysVideoForGame() throws Exception {
		// With the package at 1.0.0, the SD copy at 1.0 is older and goes, while the cache copy at
		// 1.0.0 stays, as the assertions after setup show.
		writeCode(sdCode(), "1.0");
		writeCode(cacheCode(), "1.0.0");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// setup runs onCreate, whose autoDeleteSd call removes the whole preload game directory,
		// not just the code file.
		assertFalse(new File(Tools.getSdRootPath() + "gamemaker/preload/" + GAME_DIR).exists());
		assertTrue(cacheCode().exists());
		FrameLayout root = activity.nativeAndroid.getRootFrameLayout();
		assertSame(root, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

		ShadowVideoView shadowVideo = playForGame(activity, "video:company");
		// The name after "video:" selects a raw resource, and the URI ends with that resource's
		// id.
		assertEquals("android.resource://com.galberio.gamemaker/" + R.raw.company, shadowVideo.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

		// Completion is fired by hand, passing a null player.
		shadowVideo.getOnCompletionListener().onCompletion(null);
		assertEquals(0, root.getChildCount());
		assertEquals(Collections.singletonList("video:complete"), activity.nativeAndroid.sentToGame.get("sendToJS"));
	}

	// Plays the game's side: sends the message and returns the video view it added last.
	static ShadowVideoView playForGame(MainActivity activity, String message) {
		activity.nativeAndroid.externalInterfaces.get("sendToNative").callback(message);
		FrameLayout root = activity.nativeAndroid.getRootFrameLayout();
		return shadowOf((FullScreenVideoView) root.getChildAt(root.getChildCount() - 1));
	}

	@Test
	public void videoNameChoosesResource() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("android.resource://com.galberio.gamemaker/" + R.raw.through,
				playForGame(activity, "video:through").getVideoURIString());
		// An unknown name leaves the id off and gives the bare package URI instead of failing.
		assertEquals("android.resource://com.galberio.gamemaker/",
				playForGame(activity, "video:other").getVideoURIString());
	}

	@Test
	public void destroyClosesPlayingVideoAndTellsGame() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ShadowVideoView shadowVideo = playForGame(activity, "video:company");

		// Destroy is reached through pause and stop, as in a real lifecycle; onDestroy's onClose
		// must stop playback, remove the view and still report completion.
		controller.pause().stop().destroy();

		assertEquals(ShadowVideoView.STOP, shadowVideo.getCurrentVideoState());
		assertEquals(0, activity.nativeAndroid.getRootFrameLayout().getChildCount());
		assertEquals(Collections.singletonList("video:complete"), activity.nativeAndroid.sentToGame.get("sendToJS"));
	}
}
