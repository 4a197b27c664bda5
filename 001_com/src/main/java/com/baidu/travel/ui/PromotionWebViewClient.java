/*
 * Mirrors page-load state into PromotionWebViewActivity. loading turns true when a page starts and
 * false when it finishes, and updateButtons runs after each change so the buttons read the new
 * value.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.baidu.hybrid.BaseWebViewClient;

/**
 * Keeps the promotion page's loading flag, and with it the refresh and forward buttons, up to date.
 */
class PromotionWebViewClient extends BaseWebViewClient {
	final Context context;
	final PromotionWebViewActivity activity;

	PromotionWebViewClient(Context context, PromotionWebViewActivity activity) {
		super(activity);
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The super call comes first, so BaseWebViewClient's own handling runs before the activity
		// reacts.
		super.onPageStarted(view, url, favicon);
		activity.loading = true;
		activity.updateButtons();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loading = false;
		activity.updateButtons();
	}
}
