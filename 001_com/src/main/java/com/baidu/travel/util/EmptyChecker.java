/*
 * Each method is a thin front over StringUtils and passes its arguments straight through, so its
 * blank-text checks, number parsing and text fitting follow StringUtils exactly.
 */
package com.baidu.travel.util;

import android.widget.TextView;

public class EmptyChecker {

	public static boolean isEmpty(String text) {
		// Text made only of ASCII whitespace counts as empty as well, because StringUtils trims
		// before it checks the length.
		return StringUtils.isEmpty(text);
	}

	/** The number in the text, 0 when there is none. */
	public static int toInt(String text) {
		return StringUtils.toInt(text, 0);
	}

	/**
	 * The text cut to fit width pixels of the view, ending with the given char when cut.
	 */
	public static String fitText(TextView view, String text, int width, char end, int charWidth) {
		return StringUtils.resetString(view, text, width, end, charWidth);
	}
}
