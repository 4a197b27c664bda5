// Stand-in for the WeChat share API wrapper (com.share.weixin.WeixinApi). WeChat is not installed here.
package com.share.weixin;

import android.content.Context;

public class WeixinApi {

    private static WeixinApi instance;

    public static synchronized WeixinApi getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinApi();
        }
        return instance;
    }

    /** Whether WeChat can share (to the timeline when asked); never here. */
    public boolean isAvailable(boolean toTimeline) {
        return false;
    }

    public boolean isSupported(boolean toTimeline) {
        return isAvailable(toTimeline);
    }
}
