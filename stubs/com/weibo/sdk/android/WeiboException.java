// Stand-in for the older Weibo SDK's WeiboException (com.weibo.sdk.android).
package com.weibo.sdk.android;

public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
