// Stand-in for the Egret engine's Android runtime, which no registry serves. It runs no game: it
// gives the root layout, keeps the interfaces the app registers for the game to call, and keeps
// the messages the app sends to the game, per interface name.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
	public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
	public final Map<String, List<String>> sentToGame = new HashMap<>();
	private final FrameLayout rootFrameLayout;

	public EgretNativeAndroid(Context context) {
		rootFrameLayout = new FrameLayout(context);
	}

	public FrameLayout getRootFrameLayout() {
		return rootFrameLayout;
	}

	public void initialize(String url) {
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
		externalInterfaces.put(name, callback);
	}

	public void callExternalInterface(String name, String message) {
		sentToGame.computeIfAbsent(name, key -> new ArrayList<>()).add(message);
	}
}
