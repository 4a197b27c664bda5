/*
 * Loads a url sent as message 2 into PromotionWebViewActivity's web view. Other messages,
 * non-string payloads and a web view that is already gone are ignored.
 */
package com.baidu.travel.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 carries the signed address that the promotion page loads.
 */
class PromotionHandler extends Handler {
	final PromotionWebViewActivity activity;

	PromotionHandler(PromotionWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && msg.obj instanceof String && activity.webView != null) {
			activity.webView.loadUrl((String) msg.obj);
		}
	}
}
