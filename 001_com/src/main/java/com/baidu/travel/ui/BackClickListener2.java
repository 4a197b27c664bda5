/*
 * Finishes ImageRecommendListActivity on a tap, setting no result here.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * Back button of the photo recommenders screen.
 */
class BackClickListener2 implements View.OnClickListener {
	final ImageRecommendListActivity activity;

	BackClickListener2(ImageRecommendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
