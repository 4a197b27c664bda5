/*
 * Routes the topic WebView's navigation and load events back into NoteTopicActivity's fields and
 * handler. Every URL change is taken over: protocol URLs go to WebViewProtocol, others load in
 * place, and each handled navigation locks further ones for 1500 ms. Page finish and errors become
 * the activity's success and failure messages.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.hybrid.BaseWebViewClient;
import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.util.LogUtil;

class TopicWebViewClient extends BaseWebViewClient {
    final NoteTopicActivity topicActivity;

    public TopicWebViewClient(NoteTopicActivity topicActivity, Activity activity) {
        super(activity);
        this.topicActivity = topicActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.v(NoteTopicActivity.TAG, "shouldOverrideUrlLoading : " + url);
        // Empty URLs and any URL arriving during the lock are dropped, returning true so the
        // WebView does not load them itself.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (topicActivity.mRedirected) {
            return true;
        }
        if (WebViewProtocol.redirect(url, topicActivity)) {
            return true;
        }
        // URLs that no extended redirect claims are loaded in this same WebView.
        if (!WebViewProtocol.checkExtendRedirect(mActivityRef, view, url)) {
            view.loadUrl(url);
        }

        // The lock is set after an in-place load too, so redirects it triggers within 1500 ms are
        // ignored.
        topicActivity.mRedirected = true;
        // 7: redirect end message of NoteTopicActivity
        topicActivity.mHandler.sendEmptyMessageDelayed(7, 1500);
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 200: no error received; 2: page load success message
        if (topicActivity.mErrorCode == 200) {
            topicActivity.mHandler.sendEmptyMessageDelayed(2, 500);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.d(NoteTopicActivity.TAG, "onReceivedError errorCode : " + errorCode);
        // Storing the code stops a following onPageFinished from posting success for this load.
        topicActivity.mErrorCode = errorCode;
        // 5: page load fail message
        topicActivity.mHandler.sendMessage(topicActivity.mHandler.obtainMessage(5, errorCode));
    }

}
