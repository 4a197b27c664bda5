// Stand-in for the update SDK's KirinLog (com.baidu.kirin.util): writes to the Android log at KirinConfig.LOG_LEVEL.
package com.baidu.kirin.util;

import android.app.Application;
import android.util.Log;

import com.baidu.kirin.KirinConfig;

public class KirinLog {

    private static final String TAG = "KirinSDK";

    public static void init(Application application) {
    }

    public static void d(String msg) {
        if (KirinConfig.LOG_LEVEL <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (KirinConfig.LOG_LEVEL <= Log.WARN) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (KirinConfig.LOG_LEVEL <= Log.ERROR) {
            Log.e(TAG, msg);
        }
    }
}
