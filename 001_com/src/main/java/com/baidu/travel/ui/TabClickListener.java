package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.R;

/**
 * The message centre's two tabs: replies and notices.
 */
class TabClickListener implements View.OnClickListener {
	final MessageActivity activity;

	TabClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnMessageTabReply) {
			activity.showReplyTab();
		} else if (v.getId() == R.id.btnMessageTabNotify) {
			activity.showNoticeTab();
		}
	}
}
