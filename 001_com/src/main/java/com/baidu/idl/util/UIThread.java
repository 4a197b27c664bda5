/*
 * Reports whether the calling thread's looper is the main looper.
 */
package com.baidu.idl.util;

import android.os.Looper;

/**
 * UI线程
 */
public class UIThread {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
