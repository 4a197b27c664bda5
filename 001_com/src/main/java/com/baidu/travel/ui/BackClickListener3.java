/*
 * Finishes PublicWeiboActivity directly on a tap, running no check of its own before closing.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * Back button of the Weibo post screen.
 */
class BackClickListener3 implements View.OnClickListener {
	final PublicWeiboActivity activity;

	BackClickListener3(PublicWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
