// Stand-in for the Weibo share checker (com.share.weibo.SocialShareChecker). There is no Weibo service here, so
// sharing is unavailable; the account is bound while the older Weibo SDK stand-in holds a valid token.
package com.share.weibo;

import android.content.Context;
import android.webkit.CookieManager;

import com.weibo.sdk.android.Weibo;

public class SocialShareChecker {

    public static boolean isAvailable() {
        return false;
    }

    public static boolean isBound() {
        return Weibo.accessToken != null && Weibo.accessToken.isSessionValid();
    }

    /** Unbinds: drops the token and the sign-in cookies. */
    public static void clear(Context context) {
        Weibo.accessToken = null;
        CookieManager.getInstance().removeAllCookies(null);
    }
}
