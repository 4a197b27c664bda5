// Stand-in for the Weibo status publisher (com.socialshare.api.StatusPublisher): holds the sign-in token; there is
// no Weibo service here to post to.
package com.socialshare.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class StatusPublisher {

    private final Oauth2AccessToken token;

    public StatusPublisher(Oauth2AccessToken token) {
        this.token = token;
    }

    /** Posts a status with a picture; with no Weibo service here, the listener always hears of an I/O failure. */
    public void upload(String content, String picPath, RequestListener listener) {
        listener.onIOException(new IOException("no Weibo service"));
    }
}
