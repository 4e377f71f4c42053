/*
 * Starts the game page in the native runtime and plays a video over it when the game sends a
 * "video:" message. Before that, it removes outdated preloaded and cached copies of the game code.
 * The callback is registered before initialize, and the root layout then becomes the whole content
 * view. deletePreloadPath and deleteCache find their folders through the same game directory,
 * which comes from _gameUrl.
 */
package com.galberio.gamemaker;

import android.app.Activity;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import java.io.File;

public class MainActivity extends Activity {
	public static MainActivity self;
	public EgretNativeAndroid nativeAndroid;
	// 游戏地址
	public String _gameUrl = "http://localhost/game/index.html";
	// SD卡根目录下的预加载目录
	public String _preloadPath = "gamemaker/preload/";
	private VideoViewView videoViewView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static handle to the running activity; the tests call deletePreloadPath and deleteCache
		// through it.
		self = this;
		nativeAndroid = new EgretNativeAndroid(this);
		// 游戏加载前删除过期的预加载目录和缓存目录
		UpdateTools.autoDeleteSd();
		nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				if (message.startsWith("video:")) {
					videoViewView = new VideoViewView();
					videoViewView.showVideo(nativeAndroid.getRootFrameLayout(), message.substring("video:".length()));
				}
			}
		});
		nativeAndroid.initialize(_gameUrl);
		setContentView(nativeAndroid.getRootFrameLayout());
	}

	@Override
	protected void onDestroy() {
		if (videoViewView != null) {
			videoViewView.onClose();
		}
		super.onDestroy();
	}

	// 游戏文件所在目录：去掉协议和文件名的地址，以"/"结尾
	public String getFileDirByUrl(String url) {
		String path = Tools.getSubString(url, "://", null);
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	public void deletePreloadPath() {
		deleteFolder(new File(Tools.getSdRootPath() + _preloadPath + getFileDirByUrl(_gameUrl)));
	}

	public void deleteCache() {
		deleteFolder(new File(getFilesDir().getPath() + "/games/" + getFileDirByUrl(_gameUrl)));
	}

	/**
	 * Children are deleted before their parent because File.delete fails on a non-empty directory;
	 * a plain file lists as null and is just deleted.
	 */
	private static void deleteFolder(File file) {
		File[] subFiles = file.listFiles();
		if (subFiles != null) {
			for (File subFile : subFiles) {
				deleteFolder(subFile);
			}
		}
		file.delete();
	}
}
