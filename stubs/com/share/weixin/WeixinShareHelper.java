// Stand-in for the WeChat share helper (com.share.weixin.WeixinShareHelper): gives the stand-in WeixinApi.
package com.share.weixin;

import android.content.Context;

public class WeixinShareHelper {

    public static WeixinApi getApi(Context context) {
        return WeixinApi.getInstance(context);
    }
}
