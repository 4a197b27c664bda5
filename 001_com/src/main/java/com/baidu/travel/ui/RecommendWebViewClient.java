/*
 * Turns web view callbacks into handler messages: 0 on an error, and 1 when a page finishes
 * without one. failed is reset at each page start, so an earlier error does not hide a later
 * success.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports the end of a page load to the recommendation screen's handler.
 */
class RecommendWebViewClient extends WebViewClient {
	final Context context;
	final RecommendActivity activity;
	private boolean failed;

	RecommendWebViewClient(Context context, RecommendActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		failed = false;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// WebView still calls onPageFinished after an error. This check keeps a failed load from
		// also sending the success message.
		if (!failed) {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
