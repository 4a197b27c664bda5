// Stand-in for the update SDK's KirinCollector (com.baidu.kirin.collector): the app facts sent with a query.
package com.baidu.kirin.collector;

import android.content.Context;
import android.content.pm.PackageManager;

public class KirinCollector {

    private static String appChannel;

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    /** The installed version code of the app, or -1 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
