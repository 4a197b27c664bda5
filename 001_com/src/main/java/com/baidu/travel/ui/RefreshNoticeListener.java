/*
 * Calls refreshNotices only while noticeLoading is false, so taps made during a notice load are
 * dropped.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The message centre's refresh button of the notices.
 */
class RefreshNoticeListener implements View.OnClickListener {
	final MessageActivity activity;

	RefreshNoticeListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.noticeLoading) {
			activity.refreshNotices();
		}
	}
}
