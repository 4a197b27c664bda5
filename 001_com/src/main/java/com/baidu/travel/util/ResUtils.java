/*
 * Looks up string, drawable, color and raw resources through the application's Resources from
 * BaiduTravelApp.getContext(), so callers need no Context of their own. An unknown id makes
 * Resources throw NotFoundException.
 */
package com.baidu.travel.util;

import android.graphics.drawable.Drawable;

import com.baidu.travel.BaiduTravelApp;

import java.io.InputStream;

/**
 * 
 * Resource util
 *
 */
public class ResUtils {

    public static String getString(int id) {
        return BaiduTravelApp.getContext().getResources().getString(id);
    }

    public static Drawable getDrawable(int id) {
        return BaiduTravelApp.getContext().getResources().getDrawable(id);
    }

    public static int getColor(int id) {
        return BaiduTravelApp.getContext().getResources().getColor(id);
    }

    public static InputStream getInputStream(int rawId) {
        // A new stream is opened on each call, and the caller must close it.
        return BaiduTravelApp.getContext().getResources().openRawResource(rawId);
    }
}
