/*
 * Supplies device and app attributes from a shared application Context and keeps most of them in
 * static fields after the first lookup. setContext must run first: until then the context-based
 * getters return "", 0, false or null without querying anything. Cached strings are fetched again
 * while they are still empty, and the version code is read again while it is 2 or less. The
 * Build-based getters, getLocalIpAddress, getMetaValue and the storage checks work without the
 * stored context.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo {

	private static final String TAG = "DeviceInfo";

	/**
	 * Gives "wifi" only when a context is stored and NetworkUtils reports Wi-Fi; every other case,
	 * including no context, gives "gps".
	 */
	public static String getCerrentNetTpye() {
		return mContext != null && NetworkUtils.isWifi(mContext) ? "wifi"
				: "gps";
	}

	private static Context mContext;

	/**
	 * Once a context is stored, later calls are ignored. The application context is kept rather
	 * than the caller's so that no activity is held in a static field.
	 */
	public static void setContext(Context context) {
		if (mContext == null && context != null) {
			mContext = context.getApplicationContext();
		}
	}

	/**
	 * @return the proxy URL, or an empty string without a context
	 */
	public static String getProxyUrl() {
		return mContext == null ? "" : HttpUtils.getProxyUrlString(mContext);
	}

	private static String IMSI;

	/**
	 * A null subscriber ID is not cached, so the next call looks it up again and returns null
	 * again.
	 */
	public static String getIMSI() {
		if (mContext == null) {
			return "";
		}
		if (TextUtils.isEmpty(IMSI)) {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMSI = telephonyManager.getSubscriberId();
		}
		return IMSI;
	}

	private static String IMEI;

	public static String getIMEI() {
		if (mContext == null) {
			return "";
		}
		if (TextUtils.isEmpty(IMEI)) {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imeiStr = telephonyManager.getDeviceId();
			// A null or non-numeric device ID fails to parse and leaves 0, so IMEI becomes "0".
			// Parsing also drops leading zeros, so "0123" becomes "123". Because "0" is not empty,
			// it stays cached.
			Long imeiLong = 0l;
			try {
				imeiLong = Long.parseLong(imeiStr);
			} catch (NumberFormatException e) {
				LogUtil.w(TAG, "NumberFormatException : " + e.getMessage());
			}
			IMEI = String.valueOf(imeiLong);
		}
		return IMEI;
	}

	private static int SDK_VERSION_CODE = -1;

	/**
	 * @return the sDK_VERSION_NUMBER
	 */
	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * @return the oS_VERSION_NAME
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return the mODEL
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * @return whether wifi is connjected
	 */
	public static boolean isWifi() {
		if (mContext == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager != null ? connectivityManager
				.getActiveNetworkInfo() : null;
		return (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	private static String VERSION_NAME;

	/**
	 * @return the vERSION_NAME
	 */
	public static String getVersionName() {

		if (mContext == null) {
			return "";
		}

		if (TextUtils.isEmpty(VERSION_NAME)) {
			// 取不到包信息时的默认值
			String versionName = "1.1.0";
			try {
				PackageInfo packageInfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			VERSION_NAME = versionName;
		}
		return VERSION_NAME;
	}

	private static int VERSION_CODE = 2;

	/**
	 * @return the vERSION_CODE
	 */
	public static int getVersionCode() {
		if (mContext == null) {
			return 0;
		}

		// The starting value 2 also marks the code as not yet read. A failed lookup stores 2, and
		// a real version code of 2 or lower is read again on every call.
		if (VERSION_CODE <= 2) {
			int versionCode = 2;
			try {
				PackageInfo packageInfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			VERSION_CODE = versionCode;
		}
		return VERSION_CODE;
	}

	public static boolean checkZTEn880eWithoutSDCard() {

		// True only for that exact model string when StorageCardUtils reports no SD card.
		boolean withoutSDCard = "ZTE N880E".equals(getModel())
				&& !StorageCardUtils.isSDCardAvailable();

		return withoutSDCard;
	}

	/**
	 * @return the 本机IP
	 */
	public static String getLocalIpAddress() {

		try {
			Enumeration<NetworkInterface> nis = NetworkInterface
					.getNetworkInterfaces();
			if (nis == null) {
				return null;
			}
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (ni == null) {
					continue;
				}
				Enumeration<InetAddress> iaes = ni.getInetAddresses();
				if (iaes == null) {
					return null;
				}
				while (iaes.hasMoreElements()) {
					InetAddress iae = iaes.nextElement();
					if (iae.isLoopbackAddress()) {
						continue;
					} else {
						return iae.getHostAddress().toString(); // 获取本机IP
					}
				}
			}
		} catch (SocketException e) {
			LogUtil.e(TAG, e.toString());
		}
		return "127.0.0.1";
	}

	private static String MAC_ADDRESS_MD5;

	/**
	 * @return MAC地址MD5
	 */
	public static String getMd5MacAddress() {
		// Only a non-empty encoding is cached, so an empty result is computed again on the next
		// call.
		if (TextUtils.isEmpty(MAC_ADDRESS_MD5)) {
			MAC_ADDRESS_MD5 = MD5Util.encode(getMacAddress());
		}
		return MAC_ADDRESS_MD5;
	}

	/**
	 * @return the MAC地址
	 */
	private static String getMacAddress() {
		if (mContext == null) {
			return null;
		}
		WifiManager wifi = (WifiManager) mContext
				. getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}

		WifiInfo wifiInfo = wifi.getConnectionInfo();
		if (wifiInfo == null) {
			return null;
		}

		return wifiInfo.getMacAddress();
	}

	private static String CHANNEL;

	/**
	 * @return the channel
	 */
	public static String getChannel() {

		if (mContext == null) {
			return "";
		}

		// The channel ID is logged when first fetched and cached once it is non-empty.
		if (TextUtils.isEmpty(CHANNEL)) {
			CHANNEL = MarketChannelHelper.getInstance(mContext).getChannelID();
			LogUtil.e(TAG, "CHANNEL : " + CHANNEL);
		}
		return CHANNEL;
	}

	/**
	 * 获取AndroidManifest中meta-data对应的value
	 * @param context 上下文
	 * @param key	meta-data对应的key
	 * @return meta-data对应的value，取不到时为null
	 */
	public static String getMetaValue(Context context, String key) {
        Bundle metaData = null;
        String metaValue = null;
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                // Bundle.getString returns null when the value under key is not a String, such as
                // a numeric meta-data entry.
                metaValue = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return metaValue;
    }
	
	public static int getSdkVersion() {
		// SDK_INT is positive, so the field is filled on the first call and returned from then on.
		if (SDK_VERSION_CODE <= 0) {
			SDK_VERSION_CODE = android.os.Build.VERSION.SDK_INT;
		}
		return SDK_VERSION_CODE;
	}

	/**
	 * 判断SD卡是否可用
	 * 
	 * @param writable
	 *            为false则只判断是否挂载，为ture则要判断可读写
	 * @return SD卡是否可用
	 */
	public static boolean hasStorage(boolean writable) {
		// A mounted card gives true unless writable is requested and the probe fails. A read-only
		// mount gives true only when writable is false, and every other state gives false. For
		// example, MEDIA_MOUNTED_READ_ONLY with writable true gives false.
		boolean ret = true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (writable && !checkFsWritable()) {
				ret = false;
			}
		} else {
			if (writable || !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				ret = false;
			}
		}
		return ret;
	}

	private static boolean checkFsWritable() {
		String directoryName = Environment.getExternalStorageDirectory()
				.toString() + "/DCIM";
		File directory = new File(directoryName);
		// DCIM is created if missing, and failing to create it counts as not writable.
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}
		// A leftover probe file is deleted first, because createNewFile returns false for an
		// existing file, which would read as not writable.
		File f = new File(directoryName, ".probe");
		try {
			if (f.exists()) {
				f.delete();
			}
			if (!f.createNewFile()) {
				return false;
			}
			f.delete();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

}
