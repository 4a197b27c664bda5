/*
 * Copies the title the web view reports into RecommendActivity's screen title. A null title leaves
 * the current one unchanged.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page title of the recommendation page in the screen title, when the screen has one.
 */
class RecommendChromeClient extends WebChromeClient {
	final Context context;
	final RecommendActivity activity;

	RecommendChromeClient(Context context, RecommendActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// The default handling runs before the activity's title is changed.
		super.onReceivedTitle(view, title);
		if (title != null) {
			activity.setTitle(title);
		}
	}
}
