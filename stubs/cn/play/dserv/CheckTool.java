/*
 * Stand-in for the dserv SDK, a promotion and exit service that is not rebuilt: exit asks in a
 * plain dialog whether to leave; the more-games page is an outside page, so more only logs.
 */
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class CheckTool {
	private static final String TAG = "CheckTool";

	public static void exit(Activity activity, final ExitCallBack callBack) {
		new AlertDialog.Builder(activity)
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", (dialog, which) -> callBack.exit())
				.setNegativeButton("取消", (dialog, which) -> callBack.cancel())
				.show();
	}

	public static void more(Activity activity) {
		Log.i(TAG, "more " + activity);
	}
}
