/*
 * Runs the follow request on its own thread and keeps the response. It then posts itself as
 * message 1 to the fans screen's handler, which is expected to call onDone on the main thread.
 * Only there is the fan's relation changed and the list redrawn.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.model.Fans;
import com.baidu.travel.net.response.Response;

/**
 * Follows (follow true) or unfollows a fan from the fans screen; on success the fan's row shows
 * the new relation. The row's button takes clicks again when the request ends.
 */
class FollowThread extends Thread {
	final FansActivity activity;
	final boolean follow;
	final Fans people;
	final View view;
	Response response;

	FollowThread(FansActivity activity, boolean follow, Fans people, View view) {
		this.activity = activity;
		this.follow = follow;
		this.people = people;
		this.view = view;
	}

	@Override
	public void run() {
		response = activity.requestManager.follow(people.id, follow);
		activity.handler.obtainMessage(1, this).sendToTarget();
	}

	/** On the main thread, once the request has ended. */
	void onDone() {
		// The button is enabled again even after an error, so the row can be tried again.
		view.setEnabled(true);
		if (!activity.checkResponseError(response)) {
			people.relation = follow;
			activity.adapter.notifyDataSetChanged();
		}
	}
}
