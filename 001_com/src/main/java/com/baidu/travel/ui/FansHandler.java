/*
 * Bound to the main looper, so messages sent from FansLoadThread and the follow requests are
 * handled on the UI thread.
 */
package com.baidu.travel.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.travel.net.response.Response;

/**
 * Brings the fans screen's answers to the main thread: a loaded page (what 0, obj the Response) or
 * the end of a follow request (what 1, obj the FollowThread).
 */
class FansHandler extends Handler {
	final FansActivity activity;

	FansHandler(FansActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages arriving after the activity starts finishing are dropped; other what values are
		// ignored.
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == 0) {
			activity.handleResponse((Response) msg.obj);
		} else if (msg.what == 1) {
			((FollowThread) msg.obj).onDone();
		}
	}
}
