package com.baidu.travel.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.hybrid.BaseWebChromeClient;

public class WebViewPromotionActivity$MyWebChromeClient extends BaseWebChromeClient {
    final WebViewPromotionActivity activity;

    public WebViewPromotionActivity$MyWebChromeClient(WebViewPromotionActivity webviewActivity, Activity hostActivity) {
        super(hostActivity);
        this.activity = webviewActivity;
    }

    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (progress > 20 && this.activity.mLoading) {
            this.activity.mLoading = false;
            this.activity.showLoading(false);
        }
    }
}
