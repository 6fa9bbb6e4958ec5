/*
 * Stand-in for the Unity engine's player view: the engine is not rebuilt here. It holds no engine;
 * each call only logs itself and its arguments under the tag "UnityPlayer", so a run can see what
 * reached the engine.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class UnityPlayer extends View {
	private static final String TAG = "UnityPlayer";
	public static Activity currentActivity;
	private final Bundle settings = new Bundle();

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
		setFocusable(true);
		Log.i(TAG, "UnityPlayer " + activity);
	}

	public Bundle getSettings() {
		return settings;
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(KeyEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, "UnitySendMessage " + object + " " + method + " " + message);
	}
}
