// Stand-in for the wallet SDK's LogUtil (com.baidu.wallet.core.utils): writes to the Android log.
package com.baidu.wallet.core.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Wallet";

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    /** Logs the caller's stack. */
    public static void traces() {
        Log.d(TAG, Log.getStackTraceString(new Throwable()));
    }
}
