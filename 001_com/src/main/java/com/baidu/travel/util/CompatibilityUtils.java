/*
 * Static helpers compare Build.VERSION.SDK_INT with version codes. They either return the
 * comparison or choose between the newer and the deprecated form of a call. The version is read at
 * each call, and no state is kept.
 */
package com.baidu.travel.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * Checks of the platform version and calls whose form changed between versions.
 */
public class CompatibilityUtils {

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean hasKitkat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	@SuppressWarnings("deprecation")
	public static void setViewBackground(View view, Drawable background) {
		// setBackground exists from Jelly Bean (API 16). Older systems get the deprecated
		// setBackgroundDrawable, hence the suppressed warning.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}

	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(ViewTreeObserver observer,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		// removeOnGlobalLayoutListener is the Jelly Bean name; earlier systems have only
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			observer.removeOnGlobalLayoutListener(listener);
		} else {
			observer.removeGlobalOnLayoutListener(listener);
		}
	}

	/**
	 * Removes the JavaScript interfaces that the system adds to a WebView, so pages cannot reach
	 * them.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void removeJSInterface(WebView webView) {
		// removeJavascriptInterface exists from Honeycomb, and the upper bound stops below Jelly
		// Bean MR1, so the removal runs only on API 11 to 16.
		if (hasHoneycomb() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
	}
}
