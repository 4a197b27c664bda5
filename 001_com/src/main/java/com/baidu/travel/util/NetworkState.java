/*
 * A null context reads as no network instead of reaching NetworkUtils.
 */
package com.baidu.travel.util;

import android.content.Context;

public class NetworkState {

	public static boolean isAvailable(Context context) {
		return context != null && NetworkUtils.isNetworkConnected(context);
	}
}
