// Stand-in for the WeChat sharing wrapper (com.externals.weixin.WeixinSharingHelper). WeChat is not installed here:
// every share answers 2 (WeChat not installed).
package com.externals.weixin;

import android.content.Context;
import android.graphics.Bitmap;

public class WeixinSharingHelper {

    public static final int RESULT_NOT_INSTALLED = 2;

    private static WeixinSharingHelper instance;

    public static synchronized WeixinSharingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinSharingHelper();
        }
        return instance;
    }

    public int shareWebPage(String title, String description, String url, Bitmap thumb, boolean toTimeline) {
        return RESULT_NOT_INSTALLED;
    }

    public int shareImage(String description, String imagePath, boolean toTimeline) {
        return RESULT_NOT_INSTALLED;
    }
}
