/*
 * Starts RecommendActivity's first load by simulating a click on its refresh button. The first
 * load and later refreshes therefore share one code path.
 */
package com.baidu.travel.ui;

import com.baidu.travel.util.ContentViewLoader;

/**
 * Once the screen is shown, the first load starts as a press on refresh does.
 */
class RecommendAccountCallback implements ContentViewLoader.ViewShowingListener {
	final RecommendActivity activity;

	RecommendAccountCallback(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void contentViewDidShow() {
		activity.refreshButton.performClick();
	}
}
