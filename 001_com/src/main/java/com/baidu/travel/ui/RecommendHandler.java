/*
 * Ends any load of the recommendation page, whichever class sent the message. It clears isLoading,
 * hides the loading view, enables refresh again and lets updateViewState choose what to show.
 */
package com.baidu.travel.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Ends a load of the recommendation page: message 1 shows the page, message 0 the empty view.
 */
class RecommendHandler extends Handler {
	final RecommendActivity activity;

	RecommendHandler(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.isLoading = false;
		// Any value of what other than 1 counts as a failure and sets state to 0.
		activity.state = msg.what == 1 ? 1 : 0;
		activity.loadingView.setVisibility(View.GONE);
		activity.refreshButton.setEnabled(true);
		activity.updateViewState();
	}
}
