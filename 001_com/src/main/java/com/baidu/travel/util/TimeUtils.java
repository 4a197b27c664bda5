/*
 * Static helpers around System.currentTimeMillis, SimpleDateFormat and Calendar. Every formatter
 * builds a new SimpleDateFormat in the default locale, and Calendar work uses the device's default
 * time zone. The seconds-based methods multiply by 1000 and reuse the millisecond ones, so
 * formatTime, getFormattedDateString and formatDateString all end in format.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. "Ticks" and the formatTime argument are seconds; "time", format and
 * formattedDateToString take milliseconds.
 */
public class TimeUtils {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Now in milliseconds. */
	public static long getNowTime() {
		return System.currentTimeMillis();
	}

	/** Now in seconds. */
	public static long getNowTicks() {
		return System.currentTimeMillis() / 1000;
	}

	/** Formats a time in milliseconds. */
	public static String format(long millis, String pattern) {
		// A new SimpleDateFormat on each call means no instance is shared across threads, since
		// that class is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** Formats a time in seconds. */
	public static String formatTime(long seconds, String pattern) {
		return format(seconds * 1000, pattern);
	}

	public static String formattedDateToString(long millis, String pattern) {
		return format(millis, pattern);
	}

	/** Formats a time in seconds given as digits; other text is returned as it is. */
	public static String formatDateString(String seconds, String pattern) {
		try {
			// Text that is not a whole number, including null (parseLong throws
			// NumberFormatException for it), is returned unchanged.
			return formatTime(Long.parseLong(seconds), pattern);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/** A time in seconds as "yyyy-MM-dd HH:mm". */
	public static String getFormattedDateString(long seconds) {
		return formatTime(seconds, "yyyy-MM-dd HH:mm");
	}

	/** A time in milliseconds relative to now, e.g. "5 minutes ago". */
	public static String getRelativeDateTimeString(Context context, long millis) {
		// The resolution is one minute, so differences are never shown in seconds.
		return DateUtils.getRelativeTimeSpanString(millis, getNowTime(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/** Check-in and check-out days (milliseconds) as "MM.dd-MM.dd". */
	public static String getDateShowString(long startMillis, long endMillis) {
		return format(startMillis, "MM.dd") + "-" + format(endMillis, "MM.dd");
	}

	/** Whole days in a span of seconds. */
	public static int countDataFromSecond(long seconds) {
		// Integer division drops the remainder, so 129600 seconds (1.5 days) gives 1.
		return (int) (seconds / (24 * 60 * 60));
	}

	/** Days from the first time to the second (milliseconds); negative when the second is earlier. */
	public static long getDayInterval(long fromMillis, long toMillis) {
		// Floor rounds partial days down for negative spans too, so -12 hours gives -1 rather than
		// 0; days are counted in fixed 24-hour units, not calendar days.
		return (long) Math.floor((toMillis - fromMillis) / (double) DAY_MILLIS);
	}

	/** Midnight of the day of the time (milliseconds). */
	public static long getZeroTimeMills(long millis) {
		// Calendar.getInstance uses the default time zone, so the result is local midnight.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Month (0 January) of a time in seconds. */
	public static int getMonth(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		return c.get(Calendar.MONTH);
	}

	/** A month or day number with two digits, e.g. 5 gives "05". */
	public static String matchDate(int value) {
		// Values of 10 and above, such as 12, come back as they are.
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
