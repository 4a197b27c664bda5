/*
 * Forwards the channel, the version name and the Wi-Fi state to DeviceInfo. The live flag is a
 * constant, so isLiveEnabled always returns true.
 */
package com.baidu.travel.util;

/**
 * Facts about the installed app for the older screens.
 */
public class AppUtils {

	/** This version has the live ("this moment") module. */
	private static final boolean LIVE_ENABLED = true;

	public static String getChannel() {
		return DeviceInfo.getChannel();
	}

	public static String getVersionName() {
		return DeviceInfo.getVersionName();
	}

	public static boolean isWifiConnected() {
		return DeviceInfo.isWifi();
	}

	public static boolean isLiveEnabled() {
		return LIVE_ENABLED;
	}
}
