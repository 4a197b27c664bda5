/*
 * A single Toast is kept in a static field: every show cancels the previous toast before making a
 * new one on the application context, so quick messages replace each other instead of queueing.
 * canClick shares one static timestamp across all callers, so a click accepted anywhere blocks any
 * other for 500 ms. The network and login checks pair HttpUtils and UserManager with a toast or
 * the sign-in page.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.UserManager;

/**
 * Toasts of the older screens (one at a time, on the application context), a guard against quick
 * double clicks and the network check with its toast.
 */
public class ToastUtils {

	/**
	 * Milliseconds that must pass between two accepted clicks.
	 */
	private static final long CLICK_INTERVAL = 500;

	private static Toast sToast;
	private static long sLastClick;

	public static Toast show(String msg) {
		return show(msg, false);
	}

	public static Toast show(String msg, boolean isLong) {
		Context context = BaiduTravelApp.getContext();
		// Without an application context or text nothing is shown, and the previous toast stays on
		// screen.
		if (context == null || msg == null) {
			return null;
		}
		cancel();
		sToast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		sToast.show();
		return sToast;
	}

	public static Toast show(int msgId) {
		Context context = BaiduTravelApp.getContext();
		// Resolving the string here lets a caller that has no context show a resource message.
		return context == null ? null : show(context.getString(msgId), false);
	}

	public static Toast show(Context context, int msgId) {
		// The given context is used only to read the string; the toast itself still goes through
		// the application context.
		return show(context.getString(msgId), false);
	}

	public static Toast showToast(String msg) {
		return show(msg, false);
	}

	public static void cancel() {
		if (sToast != null) {
			sToast.cancel();
			sToast = null;
		}
	}

	/** False for a click that comes within half a second of the last one. */
	public static synchronized boolean canClick() {
		long now = System.currentTimeMillis();
		// sLastClick starts at 0, so the first click always passes. For example, clicks at 1000
		// and 1300 ms give true and then false; the rejected click does not move the timestamp, so
		// a click at 1550 passes.
		if (now - sLastClick < CLICK_INTERVAL) {
			return false;
		}
		sLastClick = now;
		return true;
	}

	public static boolean isNetworkConnected() {
		return HttpUtils.isNetworkConnected();
	}

	/** Whether there is a network; without one the user is told. */
	public static boolean checkNetwork() {
		boolean connected = isNetworkConnected();
		if (!connected) {
			show(R.string.networkerr_message);
		}
		return connected;
	}

	/**
	 * Asks the user whether to go on; onConfirm runs when the user confirms.
	 */
	public static void showPrompt(Context context, DialogInterface.OnClickListener onConfirm) {
		DialogUtils.getQueryDialog(context, R.string.prompt_continue, onConfirm, null).show();
	}

	/**
	 * Runs onLoggedIn when the user is signed in; otherwise opens the sign-in page (context must
	 * then be an Activity) and the user acts again once signed in.
	 */
	public static void checkLogin(Context context, Runnable onLoggedIn) {
		UserManager manager = UserManager.getInstance(context);
		if (manager.isLoggedIn()) {
			// onLoggedIn runs on the calling thread and must not be null when the user is signed
			// in.
			onLoggedIn.run();
		} else if (context instanceof Activity) {
			manager.login((Activity) context);
		}
	}
}
