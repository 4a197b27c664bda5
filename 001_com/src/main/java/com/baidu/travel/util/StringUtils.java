package com.baidu.travel.util;

import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.text.DecimalFormat;

public class StringUtils {

	public static boolean isEmpty(String str) {
		// Text made only of full-width spaces is not empty here; strip handles those.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		if (a == null) {
			return b == null;
		}
		return a.equals(b);
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Trims white space, including full-width spaces; null stays null.
	 */
	public static String strip(String str) {
		if (str == null) {
			return null;
		}
		// The full-width space becomes an ASCII space first because trim removes only characters
		// up to U+0020.
		return str.replace('\u3000', ' ').trim();
	}

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static int toInt(String str, int defValue) {
		try {
			// Catching Exception covers both NumberFormatException and the NullPointerException
			// from trim on null, so null gives defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static long toLong(String str, long defValue) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static double toDouble(String str, double defValue) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static int parseInt(String str) {
		return toInt(str, 0);
	}

	public static float parseFloat(String str) {
		// The text is parsed as a double and then narrowed, so values beyond the float range
		// become infinity.
		return (float) toDouble(str, 0);
	}

	public static double parseDouble(String str) {
		return toDouble(str, 0);
	}

	/**
	 * The number in a price-like text such as "¥120.5"; 0 when there is none.
	 */
	public static double parseNumber(String str) {
		if (str == null) {
			return 0;
		}
		// Everything except digits, dots and minus signs is stripped, so "¥120.5" becomes "120.5";
		// text such as "1.2-3.4" that is still no single number gives 0.
		return toDouble(str.replaceAll("[^0-9.\\-]", ""), 0);
	}

	public static Spanned convertHtmlFromString(String str) {
		// Newlines become <br/> because fromHtml would otherwise fold them into spaces.
		return Html.fromHtml(str == null ? "" : str.replace("\n", "<br/>"));
	}

	/**
	 * The last path segment of a URL without its extension, e.g. ".../abc123.jpg" gives "abc123".
	 */
	public static String getIdFromUrl(String url) {
		if (url == null) {
			return null;
		}
		// lastIndexOf gives -1 when there is no slash, so the whole url is kept.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that starts with a dot, such as ".jpg", whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Size in bytes as text, e.g. 1536 gives "1.5K" and 3145728 gives "3.0M".
	 */
	public static String getPackageSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		// The thresholds are powers of 1024 computed in long arithmetic; below 1024 the raw byte
		// count is shown, so 512 gives "512B".
		if (size >= 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024 * 1024)) + "G";
		} else if (size >= 1024L * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		} else if (size >= 1024L) {
			return df.format(size / 1024.0) + "K";
		}
		return size + "B";
	}

	public static String getPkgSize(long size) {
		return getPackageSize(size);
	}

	/**
	 * Distance in meters: up to 1000 in m (e.g. "60m"), above in km with one decimal ("100.5km").
	 */
	public static String getDistanceWithSuffix(long meter) {
		// Exactly 1000 stays "1000m"; 1001 becomes "1.0km".
		if (meter > 1000) {
			return new DecimalFormat("0.0").format(meter / 1000.0) + "km";
		}
		return meter + "m";
	}

	public static String convertDistance(int meter) {
		return getDistanceWithSuffix(meter);
	}

	public static String getMetreDistance(int meter) {
		return getDistanceWithSuffix(meter);
	}

	/**
	 * Distance in km, without a suffix, e.g. 12345 gives "12.3".
	 */
	public static String getDistance(long meter) {
		return new DecimalFormat("0.0").format(meter / 1000.0);
	}

	/**
	 * Fits the text into width pixels of the view: when it is too long it is cut and ends with
	 * the given char; charSize is the pixel width left for that char.
	 */
	public static String resetString(TextView view, String text, int width, char end, int charSize) {
		if (text == null || view == null) {
			return text;
		}
		Paint paint = view.getPaint();
		// Text that already fits is returned unchanged, without the end char.
		if (paint.measureText(text) <= width) {
			return text;
		}
		// breakText counts how many leading chars fit in width minus charSize, leaving room for
		// the end char; for example, width 100 and charSize 12 leave 88 pixels, and max(0, ...)
		// keeps the width from going negative.
		int count = paint.breakText(text, true, Math.max(0, width - charSize), null);
		return text.substring(0, count) + end;
	}
}
