// Stand-in for the download library's network helper (com.utils.Utils): the kind of the active network, read from
// ConnectivityManager by updateNetworkState: -1 none, 0 Wi-Fi, 1 mobile through a WAP proxy, 2 other mobile.
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class Utils {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_WAP = 1;
    public static final int NETWORK_MOBILE = 2;

    private static int networkType = NETWORK_NONE;
    private static boolean read;

    public static synchronized void updateNetworkState(Context context) {
        networkType = readNetworkType(context);
        read = true;
    }

    public static synchronized int getNetworkType(Context context) {
        if (!read) {
            updateNetworkState(context);
        }
        return networkType;
    }

    private static int readNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        String apn = info.getExtraInfo();
        if (!TextUtils.isEmpty(apn) && apn.toLowerCase().contains("wap")) {
            return NETWORK_WAP;
        }
        return NETWORK_MOBILE;
    }
}
