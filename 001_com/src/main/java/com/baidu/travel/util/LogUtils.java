/*
 * Forwards each call to LogUtil: log maps to debug, info to info and e to error, with or without a
 * tag.
 */
package com.baidu.travel.util;

/**
 * Log lines under the default tag or a given one; they go where LogUtil sends them.
 */
public class LogUtils {

	public static void log(String msg) {
		LogUtil.d(msg);
	}

	public static void log(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		LogUtil.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		LogUtil.e(tag, msg);
	}
}
