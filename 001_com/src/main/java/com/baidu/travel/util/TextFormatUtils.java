/*
 * format and formatText do the same thing: null yields an empty string, and whitespace left around
 * the text once the tags are removed is trimmed.
 */
package com.baidu.travel.util;

import android.text.Html;

/**
 * Titles from the server as plain text: HTML entities and tags are resolved.
 */
public class TextFormatUtils {

	public static String format(String text) {
		if (text == null) {
			return "";
		}
		return Html.fromHtml(text).toString().trim();
	}

	public static String formatText(String text) {
		return format(text);
	}
}
