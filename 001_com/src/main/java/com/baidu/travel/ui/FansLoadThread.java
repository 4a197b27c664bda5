/*
 * Fetches one page on a background thread and sends the Response as a what-0 message to
 * FansActivity's handler.
 */
package com.baidu.travel.ui;

import com.baidu.travel.net.response.Response;

/**
 * Loads the fans screen's next page (from its offset): the fans of uid (page type 0) or the
 * people uid follows (1), and hands the answer to the screen's handler.
 */
class FansLoadThread extends Thread {
	/** Entries a page asks for. */
	static final int PAGE_SIZE = 20;

	final FansActivity activity;
	final int pageType;
	final String uid;

	FansLoadThread(FansActivity activity, int pageType, String uid) {
		this.activity = activity;
		this.pageType = pageType;
		this.uid = uid;
	}

	@Override
	public void run() {
		// The offset is read when the thread runs; any page type other than 0 asks for the follow
		// list.
		Response response = pageType == 0
				? activity.requestManager.getFansList(uid, activity.offset, PAGE_SIZE)
				: activity.requestManager.getFollowList(uid, activity.offset, PAGE_SIZE);
		// The message's obj carries the response to handleResponse on the main thread.
		activity.handler.obtainMessage(0, response).sendToTarget();
	}
}
