package com.baidu.travel.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.hybrid.BaseWebViewClient;
import com.baidu.travel.R;
import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.LocationUtil;

public class WebViewPromotionActivity$InnerWebViewClient extends BaseWebViewClient {
    private int mOverrideCount = 0;
    final WebViewPromotionActivity activity;

    public WebViewPromotionActivity$InnerWebViewClient(WebViewPromotionActivity webviewActivity, Activity hostActivity) {
        super(hostActivity);
        this.activity = webviewActivity;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=send_to_friend")) {
            this.activity.share(this.activity.mShareWriting);
        } else if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=start_shake_listening")) {
            this.activity.registerShakeListener(this.activity);
            if (!this.activity.isPaused) {
                this.activity.shake_flag = true;
            }
        } else if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=stop_shake_listening")) {
            this.activity.unRegisterShakeListener();
            this.activity.shake_flag = false;
        } else if (url.contains("lv://Panel?type=back")) {
            this.activity.finish();
        } else if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=sceneSelectRemark")) {
            StatisticsHelper.onEvent("V4_activity_20140501",
                    "\u3010\u4e94\u4e00\u6d3b\u52a8\u3011\u6d3b\u52a8\u9875\u53c2\u4e0e\u6d3b\u52a8\u6309\u94ae\u70b9\u51fb\u91cf");
            LocationUtil.LocalSceneInfo lInfo = this.activity.mLocationUtil.getLocaSceneInfo();
            if (lInfo == null || SafeUtils.safeStringEmpty(lInfo.Id)) {
                this.activity.showLoading(true);
                this.activity.mLocationUtil.registerLocaSceneListener(this.activity);
                this.activity.mLocationUtil.startRequestLocaSceneInfo();
            } else {
                this.activity.gotoSelectScene(lInfo);
            }
        } else if (!WebViewProtocol.redirect(url, this.activity)) {
            if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=lottery_num")) {
                this.activity.showLotteryDialog(webView, url);
            } else if (!WebViewProtocol.checkExtendRedirect(this.mActivityRef, webView, url)) {
                this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(2, url));
            }
        }
        return true;
    }

    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(4, url));
        LogUtil.d("WebViewPromotionActivity", "onPageFinished ");
        PerformanceTest.stop("WebViewPromotionActivity");
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.d("WebViewPromotionActivity", "onReceivedError errorCode : " + errorCode);
        this.activity.mHandler.sendEmptyMessage(4);
        if (this.activity.mFriendlyTipsLayout != null) {
            String errorTip = this.activity.getResources().getString(R.string.connt_connect_network);
            this.activity.mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, errorTip);
        }
    }
}
