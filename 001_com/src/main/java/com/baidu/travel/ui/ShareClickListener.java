/*
 * Shares through SNSShareDialog.share, passing the activity as both context and listener, along
 * with getCurrentPicUrl and the current comment's content.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.dialog.SNSShareDialog;

/**
 * Shares the comment on show, its first picture and its text, through the share dialog; the
 * activity hears how it went.
 */
class ShareClickListener implements View.OnClickListener {
	final SceneCommentDetailActivity activity;

	ShareClickListener(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = activity.viewPager.getCurrentItem();
		// With no comments, or a pager index past their end, nothing is shared.
		if (activity.comments != null && position < activity.comments.size()) {
			SNSShareDialog.share(activity, activity, activity.getCurrentPicUrl(),
					activity.comments.get(position).content);
		}
	}
}
