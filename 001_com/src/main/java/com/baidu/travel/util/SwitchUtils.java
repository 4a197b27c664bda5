/*
 * Reads the default travel preferences through the application context on every call, so a switch
 * changed elsewhere takes effect at once.
 */
package com.baidu.travel.util;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.PreferenceHelper;

/**
 * Feature switches by number, kept in the app's preferences as "switch_" and the number; a switch
 * that was never set is off.
 */
public class SwitchUtils {

	public static boolean isEnabled(int which) {
		return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext())
				.getBoolean("switch_" + which, false);
	}
}
