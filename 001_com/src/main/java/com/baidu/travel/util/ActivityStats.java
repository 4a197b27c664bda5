/*
 * Each alias forwards to one of three core hooks. Start aliases call onActivityStart, stop aliases
 * call onActivityStop, and destroy aliases call the empty onActivityDestroy. Start and stop both
 * report the activity's simple class name to PageStatistics, which is how a screen's start and
 * stop are paired.
 */
package com.baidu.travel.util;

import android.app.Activity;

import com.baidu.travel.statistics.PageStatistics;

/**
 * Life-cycle hooks of the older screens: the time a screen is visible (start to stop) is sent as
 * the page time of its class name. The several names of each hook are the ones its callers use.
 */
public class ActivityStats {

	private static String pageOf(Activity activity) {
		// A null activity gives null as the page name. Only the simple name is used, so two
		// activities with the same simple name in different packages report as one page.
		return activity == null ? null : activity.getClass().getSimpleName();
	}

	public static void onActivityStart(Activity activity) {
		PageStatistics.onPageStart(pageOf(activity));
	}

	public static void onActivityStop(Activity activity) {
		PageStatistics.onPageEnd(pageOf(activity));
	}

	/** Nothing is left to send once the screen has stopped. */
	public static void onActivityDestroy(Activity activity) {
	}

	public static void onStart(Activity activity) {
		onActivityStart(activity);
	}

	public static void onStop(Activity activity) {
		onActivityStop(activity);
	}

	public static void onDestroy(Activity activity) {
		onActivityDestroy(activity);
	}

	public static void activityStarted(Activity activity) {
		onActivityStart(activity);
	}

	public static void activityStopped(Activity activity) {
		onActivityStop(activity);
	}

	public static void activityDestroyed(Activity activity) {
		onActivityDestroy(activity);
	}

	public static void trackStart(Activity activity) {
		onActivityStart(activity);
	}

	public static void trackStop(Activity activity) {
		onActivityStop(activity);
	}

	public static void trackDestroy(Activity activity) {
		onActivityDestroy(activity);
	}

	public static void onStarted(Activity activity) {
		onActivityStart(activity);
	}

	public static void onStopped(Activity activity) {
		onActivityStop(activity);
	}

	public static void onDestroyed(Activity activity) {
		onActivityDestroy(activity);
	}
}
