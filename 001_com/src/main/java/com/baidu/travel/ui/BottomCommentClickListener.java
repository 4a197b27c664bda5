/*
 * Points the comment box at the remark, focuses it and opens the keyboard on it.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The bottom bar's comment button: a comment on the remark itself, typed in the box with the
 * keyboard up.
 */
class BottomCommentClickListener implements View.OnClickListener {
	final SceneCommentDetailActivity activity;

	BottomCommentClickListener(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Overwrites any reply target left over from an earlier tap on a reply.
		activity.replyTargetId = "0";
		activity.commentEdit.requestFocus();
		activity.inputMethodManager.showSoftInput(activity.commentEdit, 0);
	}
}
