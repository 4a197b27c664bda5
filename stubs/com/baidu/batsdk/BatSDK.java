// Stand-in for the crash-report SDK's BatSDK (com.baidu.batsdk). Nothing is collected or sent.
package com.baidu.batsdk;

import android.content.Context;

public class BatSDK {

    public static void setDebugMode(boolean debug) {
    }

    public static void setAppVersionName(String versionName) {
    }

    public static void init(Context context, String appKey) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
