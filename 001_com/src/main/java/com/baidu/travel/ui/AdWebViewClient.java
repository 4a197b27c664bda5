/*
 * Keeps every link tapped inside an ad page in the same WebView rather than handing it to another
 * app.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.hybrid.BaseWebViewClient;

/**
 * 广告页的 WebViewClient：广告里的链接都在本页打开。
 */
class AdWebViewClient extends BaseWebViewClient {
    final AdDisplayActivity adActivity;

    public AdWebViewClient(AdDisplayActivity adActivity, Activity activity) {
        super(activity);
        this.adActivity = adActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty url is swallowed: returning true tells the WebView not to load it.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
