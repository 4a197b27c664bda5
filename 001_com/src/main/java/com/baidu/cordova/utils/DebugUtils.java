/*
 * Holds process-wide debug and feature flags as static fields, and stores two of them,
 * fileLocation and location, in the cordova_data preferences. loadSettings reads those two from
 * storage. Each setter writes the preference before updating its field. Until loadSettings or a
 * setter runs, the getters return the field defaults: false for fileLocation and true for
 * location.
 */
package com.baidu.cordova.utils;

public class DebugUtils {

	public static String baseUrl;
	
	public static String baseUrlTest;

	/** Whether the red-packet activity is open (set from the discover feed). */
	public static boolean isActivityOpen;

	/** Whether the lottery is on (set from the discover feed). */
	public static boolean lotteryEnabled;

	public static boolean debugEnabled = false;

	public static boolean testEnabled = false;
	
	private static boolean fileLocation = false;
	
	private static boolean location = true;

	public static void loadSettings(){
		PreferenceUtil prefUtil = new PreferenceUtil();
		fileLocation = prefUtil.getBoolean("cordova_file_location", false);
		// The key is spelled cordova_localtion here and in setLocation, so both spellings must
		// stay identical.
		location = prefUtil.getBoolean("cordova_localtion", true);
	}

	public static boolean getFileLocation(){
		return fileLocation;
	}

	public static void setFileLocation(boolean value){
		PreferenceUtil prefUtil = new PreferenceUtil();
		prefUtil.putBoolean("cordova_file_location", value);
		fileLocation = value;
	}

	public static boolean getLocation(){
		return location;
	}

	public static void setLocation(boolean value){
		PreferenceUtil prefUtil = new PreferenceUtil();
		prefUtil.putBoolean("cordova_localtion", value);
		location = value;
	}
}
