// Stand-in for the older Weibo SDK's Oauth2AccessToken (com.weibo.sdk.android): a Weibo sign-in token.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

    private final String token;
    private final long expiresTime;

    public Oauth2AccessToken(String token, long expiresTime) {
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public String getToken() {
        return token;
    }

    /** A token is valid while it is set and not expired. */
    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }
}
