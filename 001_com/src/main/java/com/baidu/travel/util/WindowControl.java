/*
 * Static helpers that read the context's DisplayMetrics to convert dip and sp to pixels and to
 * report screen and status bar sizes, plus a browser launcher.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversions.
 */
public class WindowControl {

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
		// 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * density + 0.5f);
	}

	public static int sp2px(Context context, int sp) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font size setting, so text sizes follow that setting.
		return (int) (sp * scaledDensity + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// widthPixels follows the current orientation.
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** Height of the status bar, 0 when the system gives none. */
	public static int getStatusBarHeight(Context context) {
		// The height is looked up by name among the platform's dimension resources, and an id of 0
		// means it was not found.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Opens the address in the browser. */
	public static void startWap(String url, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
