/*
 * Static storage helpers. getSDCard returns the external storage root only when its state equals
 * MEDIA_MOUNTED and returns null otherwise, so callers must check for null.
 */
package com.baidu.utest.uarecord.utils;

import android.os.Environment;

import java.io.File;

public class CommonUtil {
	/**
	 * 不实际创建目录，始终返回true
	 * @param path	目录（文件夹）路径
	 * @return		始终为true
	 */
	public static boolean createDir(String path) {
		boolean success = true;
		return success;
	}
	
	/**
	 * 获取SD卡的根路径，如果未挂载返回null
	 */
	public static File getSDCard() {
		File sdCard = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   //判断sd卡是否存在
			sdCard = Environment.getExternalStorageDirectory();
		} else {
			sdCard = null;
		}
		return sdCard;
		
	}
}
