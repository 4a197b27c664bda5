/*
 * Helpers that hand an app update to an external app-search client and compute the fingerprints it
 * expects. invokeAppSearch packs an AppUpdate into an Intent bundle and launches it, and
 * checkApkExist tests whether the package named by PACKAGE_BAIDU_APPSEARCH is installed.
 * getSelfMd5 hashes the app's signing certificate, and getSignMD5 folds that hash into a decimal
 * number. getAppFileMD5 hashes the installed APK through getFileMd5 and caches the result in
 * preferences, keyed by getVersionCode, so the file is hashed again only after the version
 * changes.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.AppUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaiduHelpUtil {
	public static String BAIDU_HELPER_URL = "http://downloads.example/appsearch_AndroidPhone_1007222o.apk";
	public static final String BAIDU_NAME = "百度手机助手";
	public static final String PACKAGE_BAIDU_APPSEARCH = "com.baidu.appsearch";

	/**
	 * Returns without launching when update is null or new_version_code is not an integer.
	 * startActivity throws ActivityNotFoundException when no installed activity handles the
	 * action, and checkApkExist can rule that out first.
	 */
	public static void invokeAppSearch(Context context, AppUpdate update) {

		if (update == null) {
			return;
		}

		Intent intent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");
		intent.addFlags(0x10000020);
		intent.putExtra("id", context.getPackageName());
		intent.putExtra("backop", "0");
		intent.putExtra("func", "11");

		Bundle bundle = new Bundle();
		bundle.putString("sname", update.app_name);
		bundle.putString("packagename", context.getPackageName());
		try {
			bundle.putInt("versioncode", Integer.valueOf(update.new_version_code));
		} catch (Exception e) {
			return;
		}
		bundle.putString("downurl", update.download_url);
		bundle.putString("signmd5", update.new_md5);
		bundle.putString("tj", update.new_md5 + update.app_name);
		bundle.putString("versionname", update.new_version_name);
		bundle.putString("fparam", "lc");
		bundle.putString("iconurl", update.icon_url);
		bundle.putString("updatetime", update.update_time);
		bundle.putString("size", String.valueOf(update.new_size));
		bundle.putString("patch_url", update.difference_url);
		bundle.putLong("patch_size", update.difference_size);
		intent.putExtra("extra_client_downloadinfo", bundle);

		context.startActivity(intent);
	}

	/**
	 * GET_UNINSTALLED_PACKAGES also matches a removed package that kept its data, and any lookup
	 * failure gives false.
	 */
	public static boolean checkApkExist(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getApplicationInfo(PACKAGE_BAIDU_APPSEARCH,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hashes only the first signature's character form. Returns null when the package lookup
	 * fails, when MD5 is unavailable or when signatures is null; otherwise it returns 32 lowercase
	 * hex characters.
	 */
	public static String getSelfMd5(Context context) {
		String selfMd5 = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if (signatures != null) {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.update(signatures[0].toCharsString().getBytes());
				byte[] digest = messageDigest.digest();

				final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
						'a', 'b', 'c', 'd', 'e', 'f' };

				StringBuilder sb = new StringBuilder(digest.length * 2);
				for (int i = 0; i < digest.length; i++) {
					// Masking before the shift stops negative bytes from sign-extending: byte 0xA7
					// gives HEX[0xA] = 'a', then HEX[0x7] = '7'.
					sb.append(HEX[(digest[i] & 0xf0) >>> 4]);
					sb.append(HEX[digest[i] & 0x0f]);
				}

				selfMd5 = sb.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		return selfMd5;
	}

	public static String getSignMD5(Context context) {
		String md5 = getSelfMd5(context);
		return getSignMD5(md5);
	}

	/**
	 * Returns "-1" for null, empty or shorter-than-32 input, which covers a null result from
	 * getSelfMd5. Characters 8 to 23 are read as two 8-digit hex numbers; a non-hex character
	 * makes Integer.parseInt throw NumberFormatException to the caller.
	 */
	public static String getSignMD5(String md5) {
		String str;
		if (TextUtils.isEmpty(md5) || md5.length() < 32) {
			str = "-1";
			return str;
		}
		long l;
		String aMD5 = md5.substring(8, 24);
		long l1 = 0;
		long a = 0;
		for (int i = 0; i < 8; i++) {
			l1 = (long) (l1 * 16L + Integer.parseInt(aMD5.substring(i, i + 1),
					16));
		}
		for (int j = 8; j < aMD5.length(); j++) {
			a = (long) (a * 16L + Integer.parseInt(aMD5.substring(j, j + 1), 16));
		}
		// Addition binds tighter than &, so the sum is masked. For the substring
		// "00000001ffffffff", l1 = 1 and a = 4294967295; the sum 4294967296 masks to 0, so the
		// method returns "0".
		l = a + l1 & 0xFFFFFFFFL;
		return String.valueOf(l);
	}

	public static int getVersionCode(Context context) {
		int version = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}

	/**
	 * The preference holds "versionCode:md5". A stored "57:..." is reused only while
	 * getVersionCode still returns 57, and a non-numeric prefix returns null without hashing
	 * again. Otherwise the APK is hashed and the cache is written only for a non-empty hash.
	 */
	public static String getAppFileMD5(Context context) {
		String fileMd5 = null;
		String localMd5Ver = PreferenceHelper.getString(context,
				"file_md5");
		int versionCode = getVersionCode(context);
		if (!TextUtils.isEmpty(localMd5Ver)) {
			String[] array = localMd5Ver.split(":");
			if (array.length >= 2) {
				try {
					int parseInt = Integer.parseInt(array[0]);
					if (parseInt == versionCode
							&& !TextUtils.isEmpty(array[1])) {
						return array[1];
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			if (!TextUtils.isEmpty(ai.sourceDir)) {
				String md5 = getFileMd5(ai.sourceDir);
				if (!TextUtils.isEmpty(md5)) {
					PreferenceHelper.setString(context, "file_md5", versionCode + ":" + md5);
					fileMd5 = md5;
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return fileMd5;
	}

	/**
	 * Reads in 1 KB chunks. Any exception, including a missing file, returns the empty string, and
	 * finally closes the stream if it was opened.
	 */
	public static String getFileMd5(String apkPath) {
		String value = "";
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			File file = new File(apkPath);
			digest = MessageDigest.getInstance("md5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuffer sb = new StringBuffer();
			byte[] md = digest.digest();
			for (byte b : md) {
				int val = 0x000000FF & b;
				String c = Integer.toHexString(val);
				// toHexString drops leading zeros, so byte 0x0a becomes "a" and is padded to "0a"
				// to keep two characters per byte.
				if (c.length() == 1) {
					sb.append("0");
				}
				sb.append(c);
			}
			value = sb.toString();
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return value;
	}
}
