/*
 * Hashes a string to 32 lower-case hex characters; FileUtils uses it to name saved photos.
 */
package com.baidu.travel.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes; the empty string when it cannot be made.
	 */
	public static String encode(String input) {
		if (input == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(input.getBytes("UTF-8"));
			StringBuilder buf = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns the signed byte into 0..255, so -1 becomes 255 and
				// prints "ff"; values below 16 give a single digit, so a 0 is put in front to keep
				// two characters per byte.
				String str = Integer.toString((int) digest[i] & 0xff, 16);
				if (str.length() == 1) {
					str = "0" + str;
				}
				buf.append(str);
			}
			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
