/*
 * Static accessors over the private preference file "guide_manager": typed get and put helpers
 * plus flags for the first-run guide and the plan page's guide. Writes use commit, so a value is
 * stored when put returns. The plan-guide pair takes the application context from BaiduTravelApp
 * instead of a caller's.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.travel.BaiduTravelApp;

/**
 * The first-run guide's state and the small settings of the older screens, kept in their own
 * preference file.
 */
public class GuideManager {

	private static final String PREFERENCES_NAME = "guide_manager";
	private static final String KEY_GUIDE_SHOWN = "guide_shown";
	private static final String KEY_PLAN_GUIDE_SHOWN = "plan_guide_shown";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/** The stored number, -1 when there is none. */
	public static long getLong(Context context, String key) {
		// -1 stands for "absent", so a stored -1 cannot be told apart from no value.
		return prefs(context).getLong(key, -1);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	/** Whether the first-run guide has not been shown yet. */
	public static boolean isFirstLaunch(Context context) {
		// True until markGuideShown has stored the flag.
		return !getBoolean(context, KEY_GUIDE_SHOWN, false);
	}

	/** Whether this version runs for the first time (the version is then recorded). */
	public static boolean isNewVersion(Context context) {
		// Handed to PreferenceHelper, which keeps its own record; this file's preferences are not
		// touched.
		return PreferenceHelper.isUpdated(context);
	}

	public static void markGuideShown(Context context) {
		putBoolean(context, KEY_GUIDE_SHOWN, true);
	}

	/** Whether the plan page's guide has been shown. */
	public static boolean isGuideShown() {
		return getBoolean(BaiduTravelApp.getContext(), KEY_PLAN_GUIDE_SHOWN, false);
	}

	public static void setGuideShown(boolean shown) {
		putBoolean(BaiduTravelApp.getContext(), KEY_PLAN_GUIDE_SHOWN, shown);
	}
}
