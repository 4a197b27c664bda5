/*
 * Signs a time and a random string together with a value read from preferences: the three strings
 * are sorted, concatenated and hashed with SHA-1 into lowercase hex.
 */
package com.baidu.travel.util;

import com.baidu.cordova.utils.PreferenceUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

public class Sha1Util {
	public static String encrypt(String time, String random) {
		PreferenceUtil pu = new PreferenceUtil();
		String key = pu.getString2("OpFrameFragment");
		ArrayList<String> list = new ArrayList<String>();
		list.add(time);
		list.add(random);
		list.add(key);
		// Sorting in natural String order fixes the concatenation by value rather than by argument
		// position; for "b", "c" and "a" the hashed text is "abc".
		Collections.sort(list);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			builder.append(list.get(i));
		}
		String signStr = builder.toString();
		return sha1(signStr);
	}

	/**
	 * Returns "" when hashing fails; the bytes come from the platform default charset.
	 */
	public static String sha1(String input) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(input.getBytes());
			result = toHexString(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(bytes.length * 2);
		String hexstr;
		for (int i = 0; i < bytes.length; i ++) {  
			// Masking with 0xff turns the signed byte into 0..255, so -1 becomes "ff". A single
			// digit such as "a" is padded to "0a", which gives 40 characters for a 20-byte SHA-1
			// digest.
			String str = Integer.toString((int)bytes[i] & 0xff, 16);
			if(str.length() == 1) {
				str = "0" + str;
			}
			buf.append(str);
		}
		hexstr = buf.toString();
		return hexstr;
	}
}
