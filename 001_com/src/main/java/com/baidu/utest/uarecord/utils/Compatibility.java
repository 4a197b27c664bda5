/*
 * Reports the running device's API level, read from Build.VERSION.SDK_INT.
 */
package com.baidu.utest.uarecord.utils;

import android.os.Build;

public class Compatibility {

	public static int getAPILevel() {
		return Build.VERSION.SDK_INT;
	}
}
