/*
 * Handles the stored record files: reads one from app-private storage, wraps it with device and
 * app details into a JSON string for upload, deletes it, and tests its age. It also finds or
 * creates a per-package screenshot directory on the SD card. All methods are static and share no
 * state. createRecordTransmitData calls getTimeFromRecordFileName and getRecordFileContent with
 * the same file name.
 */
package com.baidu.utest.uarecord.local.record;

import android.content.Context;
import android.util.Log;

import com.baidu.utest.uarecord.utils.CommonUtil;
import com.baidu.utest.uarecord.utils.InfoCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 包含记录文件操作
 * 
 */
public class RecordFile {

	private static final String TAG = "uarecord.recordFile";

	/**
	 * 创建记录文件数据
	 * 
	 * @param fileName
	 *            文件名
	 * @param context
	 *            上下文
	 * @return 返回post的String字符串结果
	 */
	public static String createRecordTransmitData(String fileName,
			Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The userResultPath key carries the whole file text, not a path; a missing or
			// unreadable file puts an empty string there rather than failing.
			jsonObject.put("deviceId", InfoCollector.getDeviceId(context));// 用的是设备ID
			jsonObject.put("osVersion", InfoCollector.getSdkVersion());
			jsonObject.put("appName", context.getPackageName());
			jsonObject.put("appVersionName",
					InfoCollector.getAppVersioName(context));
			jsonObject.put("appVersionCode",
					InfoCollector.getAppVersioCode(context));
			jsonObject.put("moduleName", InfoCollector.getPhoneModel());
			jsonObject.put("time", getTimeFromRecordFileName(fileName));
			jsonObject.put("userResultPath",
					getRecordFileContent(context, fileName));

			Log.d(TAG, "post param is " + jsonObject.toString());
			return jsonObject.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Reached only when a put throws JSONException, so callers receive an empty string instead
		// of a partial object.
		return "";
	}

	/**
	 * 根据文件名获取文件内容
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            文件名
	 * @return 返回文件内容，读取失败时返回空字符串
	 */
	public static String getRecordFileContent(Context context, String filename) {
		String content = new String("");
		try {
			FileInputStream input = context.openFileInput(filename);
			InputStreamReader inputreader = new InputStreamReader(input);
			BufferedReader buffreader = new BufferedReader(inputreader);
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = buffreader.readLine()) != null) {
				// Every line, the last included, ends with CRLF whatever the file used, so lines a
				// and b come back as a, CRLF, b, CRLF.
				sb.append(line + "\r\n");
			}
			buffreader.close();
			inputreader.close();
			input.close();
			content = sb.toString();
		} catch (IOException e) {

		}
		return content;
	}

	/***
	 * 删除文件
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            文件名
	 * @return 成功或者失败
	 */
	public static boolean deleteRecordFile(Context context, String filename) {
		return context.deleteFile(filename);
	}

	/**
	 * 获得记录文件名中的时间，如：uarecord_2012-06-13_17-16-26_10.java
	 * 
	 * @param recordFileName
	 *            文件名
	 * @return 返回字符串时间，文件名以"_"分隔少于4段时返回空字符串
	 */
	public static String getTimeFromRecordFileName(String recordFileName) {
		String[] temp = recordFileName.split("_");
		// Example: uarecord_a_b_c.java splits into four parts and yields "a b"; the default
		// cafeRecord.java has one part and yields an empty string.
		if (temp.length >= 4) {
			return temp[1] + " " + temp[2];
		} else {
			return "";
		}
	}

	/**
	 * 判断是否是新采集的文件
	 * 
	 * @param recordFileName
	 *            文件名
	 * @param timeFreshHold
	 *            时间阀值(毫秒)
	 * @return true表示是新采集的文件
	 */
	public static boolean isNewestFile(Context context, String recordFileName,
			int timeFreshHold) {
		// lastModified gives 0 for a missing file, so the age becomes the whole current epoch time
		// and the result is false. A file written 1000 ms ago with a threshold of 5000 gives true.
		long time = context.getFileStreamPath(recordFileName).lastModified();
		return (System.currentTimeMillis() - time) < timeFreshHold;
	}

	/**
	 * 创建保存截图的文件目录在外部sdcard存储上
	 * 
	 * @param packageName
	 *            包名
	 * @return 创建好的文件夹路径，如果不存在SD卡或创建失败则返回null
	 */
	public static String createScreenShotSaveDir(String packageName) {
		File sdCardDir = CommonUtil.getSDCard();
		if (sdCardDir != null) { // SD卡存在
			String savePath = sdCardDir.toString() + "/"
					+ Configure.SDCARD_SCREENSHOT_SAVE_DIR + "/"
					+ packageName;
			File path = new File(savePath);
			// An existing directory is returned as is; a new one is returned only if mkdirs
			// succeeds, otherwise the method falls through to null.
			if (!path.exists()) {
				if (path.mkdirs()) {
					return savePath;
				}
			} else {
				return savePath;
			}
		}
		return null;
	}

	/**
	 * 获得文件大小(以字节为单位)
	 * 
	 * @param f
	 * @return long
	 */
	public static long getFileSizes(File f) {
		long size = 0;
		try {
			if (f.exists()) {
				FileInputStream fis = null;
				fis = new FileInputStream(f);
				try {
					// The size comes from available() on a fresh stream; a missing file or any
					// exception leaves it at 0.
					size = fis.available();
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

}
