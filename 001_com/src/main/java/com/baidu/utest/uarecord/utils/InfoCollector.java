/*
 * Static helpers that read device and app facts: package name, version name and code, the secure
 * Android ID, model, SDK level, a timestamp string, and whether Wi-Fi is the active connection.
 * The two version getters share getPackageInfo, which turns a failed lookup into null, so they
 * fall back to an empty string and 0.
 */
package com.baidu.utest.uarecord.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Facts about the device and the app that go with a record.
 */
public class InfoCollector {

	/** The app's package name. */
	public static String getAppName(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersioName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getAppVersioCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for no extra sections, only the basic package fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** Now as used in record file names, e.g. "2012-06-13_17-16-26". */
	public static String getTime() {
		// Locale.US keeps the digits and separators fixed whatever the device locale. A new
		// formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each step tolerates a missing piece, so no service, no active network, a network that is
		// not connected or a non-Wi-Fi type all give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
