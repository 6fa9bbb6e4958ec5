/*
 * Stand-in for the Egame pay SDK: billing is an outside service that is not rebuilt. It takes no
 * money and answers unpaid: every payment fails with the params it was given.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	private static final int NOT_PAID = -1;

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity);
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		listener.payFailed(params, NOT_PAID);
	}
}
