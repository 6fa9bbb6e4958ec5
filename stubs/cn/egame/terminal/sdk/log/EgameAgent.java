/* Stand-in for the Egame pay SDK's agent: it only logs the activity's pause and resume. */
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

public class EgameAgent {
	private static final String TAG = "EgameAgent";

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context);
	}
}
