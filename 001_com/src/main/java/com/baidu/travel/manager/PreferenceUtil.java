/*
 * Boolean get and put over PreferenceHelper's default travel preferences, a file separate from
 * GuideManager's; putBoolean commits synchronously.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences for the older screens.
 */
public class PreferenceUtil {

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceHelper.getTravelDefaultPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
