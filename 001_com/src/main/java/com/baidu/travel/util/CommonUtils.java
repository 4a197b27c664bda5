package com.baidu.travel.util;

import java.util.regex.Pattern;

/**
 * Checks phone numbers with a precompiled pattern; null is rejected and surrounding whitespace is
 * trimmed first.
 */
public class CommonUtils {

	private static final Pattern MOBILE_NUM = Pattern.compile("^1\\d{10}$");

	/** Whether the text is a mobile phone number: 11 digits starting with 1. */
	public static boolean isMobileNum(String text) {
		return text != null && MOBILE_NUM.matcher(text.trim()).matches();
	}
}
