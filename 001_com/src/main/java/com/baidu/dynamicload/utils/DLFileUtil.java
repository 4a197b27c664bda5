/*
 * Builds the dynamic loader's folder layout under the app's external data directory and copies
 * packaged module archives from the assets "modules" folder into its plugins folder. Every path
 * getter creates any missing directories before it returns, so callers can write straight into the
 * returned path. deployAssets lists the asset entries, skips anything not ending in .zip or .apk,
 * and hands each remaining entry to copyAssetFile, which stores .apk files under a .zip name.
 */
package com.baidu.dynamicload.utils;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Looper;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DLFileUtil {

	public static String modulesDir = "modules";
	/**
	 * Relative to the assets root, and read by DLVersionUtil through the AssetManager rather than
	 * from disk.
	 */
	public static String configPath = modulesDir + "/config.json";
	// assets模块加载

	public static String getPluginsDir() {
		// Every returned directory path ends in "/", so a file name can be appended directly.
		String path = getDynamicLoaderDir() + "plugins/";
		ensureDir(path);
		return path;
	}

	public static String getDownloadDir() {
		String path = getDynamicLoaderDir() + "download/";
		ensureDir(path);
		return path;
	}

	/**
	 * Resolves to external storage plus "/Android/data/<package name>/dynamicloader/" and creates
	 * it on demand.
	 */
	private static String getDynamicLoaderDir() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/"
				+ BaiduTravelApp.getContext().getPackageName()
				+ "/dynamicloader/";
		ensureDir(path);
		return path;
	}

	public static void deployAssets() {
		try {
			// Compares thread names and only logs when called on the main thread; the deployment
			// still runs.
			if (Thread.currentThread().getName()
					.equals(Looper.getMainLooper().getThread().getName())) {
				LogUtil.e("dynamicload", " deploy task running on a wrong thread ! ");
			}
			AssetManager am = BaiduTravelApp.getContext().getAssets();
			String dir = "modules";
			String[] assetsFiles = am.list(dir);
			for (String assetFile : assetsFiles) {
				LogUtil.e("dynamicload", " deployAssetsFile " + assetFile);
				if (!assetFile.endsWith(".zip") && !assetFile.endsWith(".apk"))
					continue;
				// Removes any earlier copy with the same name before the new copy is written.
				File target = new File(getPluginsDir() + assetFile);
				if (target.exists())
					target.delete();
				// The inner catch lets one failed copy leave the rest of the loop running, while
				// the outer catch covers a failure to list the folder.
				try {
					copyAssetFile(am, dir + File.separator + assetFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			LogUtil.e("dynamicload", " *** 部署文件异常");
			e.printStackTrace();
		}
	}

	public static void copyAssetFile(AssetManager am, String assetFile)
			throws IOException {
		InputStream is = am.open(assetFile);
		int start = 0;
		if (assetFile.contains("/")) {
			start = assetFile.indexOf("/");
		}
		String targetFileName = assetFile.substring(start);
		if (targetFileName.contains(".apk")) {
			targetFileName = targetFileName.replace(".apk", ".zip");
		}
		File target = new File(getPluginsDir() + targetFileName);
		FileOutputStream os = new FileOutputStream(target);
		byte[] buffer = new byte[1024];

		// Copies in 1 KB chunks until read returns -1 at the end of the asset.
		for (int count = 0; (count = is.read(buffer)) != -1; count++) {
			os.write(buffer, 0, count);
		}

		is.close();
		os.close();
	}

	/**
	 * mkdirs also creates missing parent folders, and its result is ignored.
	 */
	private static void ensureDir(String path) {
		final File targetDir = new File(path);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
	}
}
