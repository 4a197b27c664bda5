/*
 * Reads a package's JSON descriptor from disk into md5 and version; zipFilePath is never set by
 * this class.
 */
package com.baidu.cordova.download;

import com.baidu.travel.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * H5离线包描述：包内 json 文件给出 zip 的 md5 与版本号
 */
public class CordovaModulePackageInfo {
	public String md5;
	public String version;
	public String zipFilePath;

	public void parseJsonFile(String jsonFilePath) {
		FileInputStream in = null;
		try {
			File file = new File(jsonFilePath);
			// The buffer is sized from the file length cast to int. An empty or missing file gives
			// an empty buffer, so the JSON parse fails and lands in the catch.
			byte[] buffer = new byte[(int) file.length()];
			in = new FileInputStream(file);
			int read = 0;
			// The stream may end before the buffer is full, so only the bytes actually read are
			// decoded.
			while (read < buffer.length) {
				int n = in.read(buffer, read, buffer.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			JSONObject json = new JSONObject(new String(buffer, 0, read, "UTF-8"));
			// optString gives an empty string for a missing key; a failure before this point
			// leaves both fields unchanged.
			md5 = json.optString("md5");
			version = json.optString("version");
		} catch (Exception e) {
			LogUtil.e("cordova", "parse package info failed: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
