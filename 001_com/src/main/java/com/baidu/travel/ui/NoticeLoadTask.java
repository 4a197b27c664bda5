/*
 * Loads notices for MessageActivity. start() raises noticeLoading, updates the list's visibility
 * and registers this listener; execute() then sends the request. The answer clears the flag,
 * unregisters the listener and passes 1 on success or 0 on failure to applyNoticeResult.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.ServerMessageData;

/**
 * Loads the user's notices for the message centre (ServerMessageData, whose answers are cached);
 * offline, NoticeCacheLoadTask asks the cache only.
 */
class NoticeLoadTask implements LvyouData.DataChangedListener {
	final MessageActivity activity;
	final ServerMessageData data;

	NoticeLoadTask(MessageActivity activity) {
		this.activity = activity;
		data = new ServerMessageData(activity, "", ServerMessageData.TYPE_DETAIL);
	}

	public void execute() {
		start();
		data.requestData();
	}

	/**
	 * Final, so subclasses such as the cache task share this set-up before sending their own
	 * request.
	 */
	final void start() {
		activity.noticeLoading = true;
		activity.updateListVisibility();
		data.registerDataChangedListener(this);
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
		data.unregisterDataChangedListener(this);
		// Cleared before the finishing check, so the flag never stays set.
		activity.noticeLoading = false;
		if (activity.isFinishing()) {
			return;
		}
		if (status == LvyouData.DATA_SUCCESS) {
			activity.serverMessage = data.getResponse();
			activity.applyNoticeResult(1);
		} else {
			activity.applyNoticeResult(0);
		}
	}
}
