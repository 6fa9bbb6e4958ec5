/*
 * Hosts the Unity player in a full-screen native activity and links Unity to the Egame payment SDK
 * and CheckTool. onCreate builds the UnityPlayer, stores the activity in the static s_instance and
 * initialises EgamePay, so the static entry points Pay, JavaMore and JavaExit work only after it
 * has run. A purchase enters Pay(String) as a numeric item id and is turned into a tool alias. It
 * then runs through the SDK on the UI thread, and on success the alias is mapped back to the id
 * and sent to Unity. Lifecycle, focus, configuration and input events go to the UnityPlayer,
 * except Back, which opens the exit flow.
 */
package com.veldevik.bszdkdb.egame;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerNativeActivity extends NativeActivity {
	protected UnityPlayer mUnityPlayer;
	/**
	 * Set in onCreate and read by the static methods and the SDK callbacks; it is null until the
	 * first onCreate, so any call made before that throws a NullPointerException.
	 */
	private static UnityPlayerNativeActivity s_instance = null;

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// NativeActivity claims the window surface for native drawing; passing null gives it back
		// so the UnityPlayer view set below can render.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		// Goes full screen unless Unity's settings set hide_status_bar to false; a missing key
		// counts as true.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		s_instance = this;

		// Initialises the payment SDK here, so it is ready before any Pay call reaches
		// EgamePay.pay.
		EgamePay.init(this);
    }

	/**
	 * Called with ids "001" to "010", which become aliases TOOL1 to TOOL10; for example "007"
	 * gives TOOL7. Any other id leaves the alias empty, and the request is still sent to the SDK.
	 */
	public static void Pay(String id)
	{
		final HashMap<String, String> payParams = new HashMap<String, String>();

        String alias = "";
        switch (id) {
            case "001":
                alias = "TOOL1";
                break;
            case "002":
                alias = "TOOL2";
                break;
            case "003":
                alias = "TOOL3";
                break;
            case "004":
                alias = "TOOL4";
                break;
            case "005":
                alias = "TOOL5";
                break;
            case "006":
                alias = "TOOL6";
                break;
            case "007":
                alias = "TOOL7";
                break;
            case "008":
                alias = "TOOL8";
                break;
            case "009":
                alias = "TOOL9";
                break;
            case "010":
                alias = "TOOL10";
                break;
            default:
                break;
        }
		payParams.put("toolsAlias", alias);
		// The description means "purchase" and is the same for every item.
		payParams.put("toolsDesc", "购买");
		s_instance.Pay(payParams);
	}

	/**
	 * Reverses the mapping in Pay, so "TOOL10" becomes "010"; an unknown or null-free but
	 * unmatched alias sends an empty id.
	 */
	public void OnPaySuccess(String alias)
    {
        String payId = "";
        switch (alias) {
            case "TOOL1":
                payId = "001";
                break;
            case "TOOL2":
                payId = "002";
                break;
            case "TOOL3":
                payId = "003";
                break;
            case "TOOL4":
                payId = "004";
                break;
            case "TOOL5":
                payId = "005";
                break;
            case "TOOL6":
                payId = "006";
                break;
            case "TOOL7":
                payId = "007";
                break;
            case "TOOL8":
                payId = "008";
                break;
            case "TOOL9":
                payId = "009";
                break;
            case "TOOL10":
                payId = "010";
                break;
            default:
                break;
        }
		// Calls OnPaySucc on the Unity object named ActionLogic, with the id as its argument.
		UnityPlayer.UnitySendMessage("ActionLogic", "OnPaySucc", payId);
    }

	private void Pay(final HashMap<String, String> payParams)
	{
		// The dialog and the SDK call run on the UI thread, whatever thread called Pay.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// One builder, titled "payment result", is shared by the three callbacks; each
				// sets its own message (purchase succeeded, failed or cancelled) and shows it.
				final AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayer.currentActivity);
				dialog.setTitle("支付结果");

				EgamePay.pay(UnityPlayer.currentActivity, payParams, new EgamePayListener() {

					@Override
					public void paySuccess(Map<String, String> params) {
						dialog.setMessage("购买成功");
						dialog.show();
						// The id sent back to Unity comes from the alias in the SDK's result map,
						// not from the original request.
						s_instance.OnPaySuccess(params.get("toolsAlias"));
					}

					@Override
					public void payFailed(Map<String, String> params, int errorInt) {
						dialog.setMessage("购买失败");
						dialog.show();
					}

					@Override
					public void payCancel(Map<String, String> params) {
						dialog.setMessage("购买取消");
						dialog.show();
					}

				});
			}
        });
    }

	@Override
	protected void onDestroy() {
		// Stops the Unity player before the activity is torn down; System.exit then ends the whole
		// process.
		mUnityPlayer.quit();
		super.onDestroy();
		System.exit(0);
	}

	// onPause()/onResume() are forwarded to UnityPlayer and the Egame agent.
	@Override
	protected void onPause() {
		super.onPause();
		// Unity and the Egame agent are paused after the base class, and resumed after it in
		// onResume.
		mUnityPlayer.pause();
		EgameAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		EgameAgent.onResume(this);
	}

	// Notify Unity of the configuration change.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Multiple-key events are injected straight into UnityPlayer.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events carry repeated keys or text and would go to onKeyMultiple rather
		// than onKeyDown or onKeyUp, so they are handed to Unity here.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Static entry points for Unity; both use s_instance and so need onCreate to have run.
	 */
	public static void JavaMore()
    {
        CheckTool.more(s_instance);
    }
    public static void JavaExit()
    {
        s_instance.exitGame();
    }

    public void exitGame() {
        s_instance.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // CheckTool.exit controls the quit prompt; only its exit callback ends the
                // activity and process, while cancel leaves the game running.
                CheckTool.exit(s_instance, new ExitCallBack(){

                    @Override
                    public void exit() {
                        UnityPlayerNativeActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        s_instance.finish();
                        System.exit(0);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-ups, touches and generic motion all go to Unity, and its return value reports
		// whether the event was consumed.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches Unity; it starts the exit flow and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGame();
			return true;
		}

	    return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/* API12 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}



}
