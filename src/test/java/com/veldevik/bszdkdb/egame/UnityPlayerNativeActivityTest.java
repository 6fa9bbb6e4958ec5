/*
 * Tests drive the app's launcher activity under Robolectric and check, through log lines, what
 * reaches the engine view, the pay agent and the promotion helper. start() resolves the launcher
 * from the manifest, sets it up and then clears ShadowLog, so each test reads only the logs of its
 * own steps. UnityPlayer, EgameAgent and CheckTool.more log their calls under their own tags, and
 * log(tag) turns those lines into lists compared in order. Purchases fail by default because
 * EgamePay.pay reports payFailed; tests configured with PaidEgamePay make pay succeed and record
 * its params.
 */
package com.veldevik.bszdkdb.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

	/** Test-only billing that takes every payment, remembering what it was asked to sell. */
	@Implements(EgamePay.class)
	public static class PaidEgamePay {
		/**
		 * Static and never reset, so it is shared across tests; read it only after a Pay call in
		 * the same test.
		 */
		static Map<String, String> lastParams;

		/**
		 * Replaces EgamePay.pay only where a test lists this class as a shadow and instruments the
		 * pay package.
		 */
		@Implementation
		public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
			lastParams = params;
			// Success is reported synchronously inside Pay, so assertions can follow the call
			// directly.
			listener.paySuccess(params);
		}
	}

	/** Starts the game as Android does: the manifest's launch intent, then that activity. */
	static ActivityController<? extends Activity> start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, which would fail the next line.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and makes the activity visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		// Drops startup logs, such as the UnityPlayer constructor and the first resume, so log
		// lists start at the test's own actions.
		ShadowLog.clear();
		return controller;
	}

	static List<String> log(String tag) {
		// Keeps only message text, in logging order, dropping tag and level.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog fails here, so the latest dialog must still be showing.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void launcherStartsFullScreenEngineView() throws Exception {
		Activity activity = start().get();

		assertSame(UnityPlayerNativeActivity.class, activity.getClass());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(content.getChildAt(0).isFocused());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void lifecycleReachesEngineAndAgent() throws Exception {
		ActivityController<? extends Activity> controller = start();
		Activity activity = controller.get();
		// Copied from the current configuration so only the orientation differs.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

		controller.pause().resume().configurationChange(landscape);
		controller.windowFocusChanged(false);

		// Robolectric recreates the activity on a configuration change unless the manifest
		// declares it handles that change; the same instance proves it was not recreated.
		assertSame(activity, controller.get());
		List<String> engine = log("UnityPlayer");
		assertEquals(Arrays.asList("pause", "resume"), engine.subList(0, 2));
		// Only the prefix is checked, since the logged text includes Configuration.toString().
		assertTrue(engine.get(2).startsWith("configurationChanged"));
		assertEquals("windowFocusChanged false", engine.get(3));
		assertEquals(Arrays.asList("onPause " + activity, "onResume " + activity), log("EgameAgent"));
	}

	@Test
	public void keysAndTouchAreInjected() throws Exception {
		Activity activity = start().get();

		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
		// Arguments are down time 0, event time 0, ACTION_DOWN, x 10, y 10, meta state 0.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		activity.dispatchTouchEvent(touch);

		assertEquals(Arrays.asList("injectEvent " + down, "injectEvent " + up, "injectEvent " + touch),
				log("UnityPlayer"));
	}

	@Test
	public void unpaidPurchaseShowsFailureAndTellsEngineNothing() throws Exception {
		start();

		// With the default EgamePay this payment fails with error -1.
		UnityPlayerNativeActivity.Pay("007");

		AlertDialog dialog = shownDialog();
		assertEquals("支付结果", shadowOf(dialog).getTitle());
		assertEquals("购买失败", shadowOf(dialog).getMessage());
		// An empty list shows that a failed payment sends no message to the engine.
		assertEquals(Collections.emptyList(), log("UnityPlayer"));
	}

	@Test
	@Config(shadows = PaidEgamePay.class, instrumentedPackages = "cn.egame.terminal.paysdk")
	public void paidPurchaseIsReportedToEngine() throws Exception {
		start();

		UnityPlayerNativeActivity.Pay("007");

		// Expected mapping: "007" becomes alias "TOOL7", dropping the leading zeros.
		assertEquals("TOOL7", PaidEgamePay.lastParams.get("toolsAlias"));
		assertEquals("购买", PaidEgamePay.lastParams.get("toolsDesc"));
		assertEquals("购买成功", shadowOf(shownDialog()).getMessage());
		assertEquals(Arrays.asList("UnitySendMessage ActionLogic OnPaySucc 007"), log("UnityPlayer"));
	}

	@Test
	@Config(shadows = PaidEgamePay.class, instrumentedPackages = "cn.egame.terminal.paysdk")
	public void idsMapToAliasesAndBack() throws Exception {
		start();

		UnityPlayerNativeActivity.Pay("010");
		assertEquals("TOOL10", PaidEgamePay.lastParams.get("toolsAlias"));
		UnityPlayerNativeActivity.Pay("011");
		// "011" is expected to map to an empty alias, and the success message then carries an
		// empty id.
		assertEquals("", PaidEgamePay.lastParams.get("toolsAlias"));

		assertEquals(Arrays.asList("UnitySendMessage ActionLogic OnPaySucc 010", "UnitySendMessage ActionLogic OnPaySucc "),
				log("UnityPlayer"));
	}

	@Test
	public void backAndJavaExitAskBeforeLeavingAndStayKeepsPlaying() throws Exception {
		Activity activity = start().get();

		// True means the back key was consumed; the empty UnityPlayer log shows it was not
		// injected.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = shownDialog();
		assertEquals(Collections.emptyList(), log("UnityPlayer"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the queued dismiss that the button click posts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		UnityPlayerNativeActivity.JavaExit();
		AlertDialog again = shownDialog();
		// Each exit request is expected to build a new dialog with the same message.
		assertNotEquals(dialog, again);
		assertEquals(shadowOf(dialog).getMessage(), shadowOf(again).getMessage());
	}

	@Test
	public void javaMoreOpensMoreGamesForTheActivity() throws Exception {
		Activity activity = start().get();

		UnityPlayerNativeActivity.JavaMore();

		assertEquals(Arrays.asList("more " + activity), log("CheckTool"));
	}
}
