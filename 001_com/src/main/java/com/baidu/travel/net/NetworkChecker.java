/*
 * Offers three interchangeable names for the connectivity check. Each passes straight to
 * NetClient.isNetworkConnected, so a null context returns false.
 */
package com.baidu.travel.net;

import android.content.Context;


/**
 * Whether a network connection is there (older screens' name for NetworkUtils.isNetworkConnected).
 */
public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        return NetClient.isNetworkConnected(context);
    }

    public static boolean isAvailable(Context context) {
        return NetClient.isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return NetClient.isNetworkConnected(context);
    }
}
