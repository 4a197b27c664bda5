/*
 * Logging facade whose d, w, e, i and v methods, with or without a tag, all have empty bodies, so
 * every call does nothing.
 */
package com.baidu.travel.util;

public class LogUtil  {

	private static final boolean LOGGABLE = false;
	public static final String DEFAULT_TAG = "LvYou";

	public static void d(String tag, String msg) {
	}

	public static void d(String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void w(String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void e(String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void i(String msg) {
	}

	public static void v(String tag, String msg) {
	}

	public static void v(String msg) {
	}

}
