/*
 * Passes WebView load progress to the base chrome client and, from progress 30 of 100 onward,
 * hides the topic activity's friendly tip layout, so the loading indicator goes before the page
 * fully finishes.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.hybrid.BaseWebChromeClient;

class MyWebChromeClient extends BaseWebChromeClient {

    final NoteTopicActivity topicActivity;

    public MyWebChromeClient(NoteTopicActivity topicActivity, Activity activity) {
        super(activity);
        this.topicActivity = topicActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 30) {
            topicActivity.mFriendlyTipsLayout.hideTip();
        }
    }
}
