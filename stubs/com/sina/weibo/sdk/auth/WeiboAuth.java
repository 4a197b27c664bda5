// Stand-in for the Weibo SDK's WeiboAuth (com.sina.weibo.sdk.auth): the app's Weibo registration.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    final String appKey;
    final String redirectUrl;
    final String scope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
