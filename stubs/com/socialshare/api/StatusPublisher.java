// Stand-in for the Weibo status publisher (com.socialshare.api.StatusPublisher): holds the sign-in token; there is
// no Weibo service here to post to.
package com.socialshare.api;

import com.weibo.sdk.android.Oauth2AccessToken;

public class StatusPublisher {

    private final Oauth2AccessToken token;

    public StatusPublisher(Oauth2AccessToken token) {
        this.token = token;
    }
}
