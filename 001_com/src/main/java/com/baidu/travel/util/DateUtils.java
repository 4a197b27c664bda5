/*
 * Every method except addDays delegates to TimeUtils; addDays is plain arithmetic on seconds.
 */
package com.baidu.travel.util;

import android.content.Context;

/**
 * Dates of the older screens: format and addDays take seconds, now and formatTime milliseconds.
 */
public class DateUtils {

	/**
	 * Seconds in a day, 86400, held as a long.
	 */
	private static final long DAY_SECONDS = 24L * 60 * 60;

	/** Now in milliseconds. */
	public static long now() {
		return TimeUtils.getNowTime();
	}

	/** Formats a time in seconds. */
	public static String format(long seconds, String pattern) {
		return TimeUtils.formatTime(seconds, pattern);
	}

	/** The time in seconds the given number of days later. */
	public static long addDays(long seconds, int days) {
		// days * DAY_SECONDS is computed in long because DAY_SECONDS is a long, so large day
		// counts do not overflow int; for example, 2 days add 172800 seconds.
		return seconds + days * DAY_SECONDS;
	}

	/** A time in milliseconds relative to now, e.g. "2 hours ago". */
	public static String formatTime(Context context, long millis) {
		return TimeUtils.getRelativeDateTimeString(context, millis);
	}
}
