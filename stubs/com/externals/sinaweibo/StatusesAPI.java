// Stand-in for the Weibo status API wrapper (com.externals.sinaweibo.StatusesAPI). There is no Weibo service here:
// every post fails with a WeiboException.
package com.externals.sinaweibo;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    private final Oauth2AccessToken token;

    public StatusesAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        refuse(listener);
    }

    public void upload(String content, Bitmap picture, String lat, String lon, RequestListener listener) {
        refuse(listener);
    }

    public void uploadUrlText(String content, String imageUrl, String picId, String lat, String lon,
            RequestListener listener) {
        refuse(listener);
    }

    private static void refuse(RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("no Weibo service"));
        }
    }
}
