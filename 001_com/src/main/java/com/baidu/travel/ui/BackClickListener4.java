/*
 * Goes through finishWithResult rather than finish, so the screen that opened the comment detail
 * receives its result.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The comment detail's back button: finishes with its result.
 */
class BackClickListener4 implements View.OnClickListener {
	final SceneCommentDetailActivity activity;

	BackClickListener4(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
