// Stand-in for the older Weibo SDK's Weibo (com.weibo.sdk.android). There is no Weibo service here: authorizing fails
// with a WeiboException, so accessToken stays null (signed out) until a test's own call sets it.
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {

    /** The signed-in token; null while signed out. */
    public static Oauth2AccessToken accessToken;

    private static Weibo instance;

    /**
     * appKey and redirectUrl are ignored here, while the SDK keeps them for authorizing.
     */
    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public void authorize(Context context, WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("no Weibo service"));
    }
}
