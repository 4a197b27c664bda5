/*
 * Forwards to android.util.Log at the same level. String.valueOf turns a null message into the
 * text null before it is passed on.
 */
package com.baidu.utest.uarecord.local;

/**
 * Log of the recorder library; writes to the system log.
 */
public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
