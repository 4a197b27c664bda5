/*
 * Static logging over android.util.Log: debug and info lines are dropped unless Config.DEBUG_MODE
 * is on, while warnings and errors are always written; d, log and e are aliases.
 */
package com.baidu.travel.util;

import android.util.Log;

import com.baidu.travel.config.Config;

/**
 * Log output; debug and info lines only in debug mode.
 */
public class Logger {

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (Config.DEBUG_MODE) {
			// String.valueOf writes a null message as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (Config.DEBUG_MODE) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void log(String tag, String msg) {
		info(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
