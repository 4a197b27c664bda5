/*
 * Does the same set-up as NoticeLoadTask, but forces the request to the cache target instead of a
 * normal request.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;

/**
 * Shows the user's notices last loaded (from the cache of ServerMessageData) while there is no
 * network.
 */
class NoticeCacheLoadTask extends NoticeLoadTask {

	NoticeCacheLoadTask(MessageActivity activity) {
		super(activity);
	}

	@Override
	public void execute() {
		start();
		data.forceRequest(LvyouData.TARGET_CACHE);
	}
}
