/*
 * Sets the remark hint on SceneCommentDetailActivity's comment box when it runs.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;

/**
 * Run two seconds after the comment detail opens: the empty box, when no reply is chosen, shows
 * the hint for a comment on the remark.
 */
class DelayedHintRunnable implements Runnable {
	final SceneCommentDetailActivity activity;

	DelayedHintRunnable(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// "0" is the no-reply value; when commentEdit is null nothing is done.
		if ("0".equals(activity.replyTargetId) && activity.commentEdit != null) {
			activity.commentEdit.setHint(R.string.remark_content_hint);
		}
	}
}
