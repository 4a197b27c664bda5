/*
 * Reads the raw answer text that ReplyLoadTask stored under the current user id, parses it off the
 * main thread, and shows it through ReplyLoadTask.done as a first page.
 */
package com.baidu.travel.ui;

import android.os.AsyncTask;

import com.baidu.travel.manager.UserManager;
import com.baidu.travel.net.response.MessageReplyListResponse;

/**
 * Shows the user's replies last loaded (ReplyLoadTask keeps them) while there is no network.
 */
class ReplyCacheLoadTask extends AsyncTask<Void, Void, MessageReplyListResponse> {
	final MessageActivity activity;

	ReplyCacheLoadTask(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.replyLoading = true;
		activity.updateListVisibility();
	}

	@Override
	protected MessageReplyListResponse doInBackground(Void... params) {
		String text = ReplyLoadTask.cache(activity).get(UserManager.getUserId(activity));
		// With no stored text the response is null, and done still hands it to applyReplyResult
		// with type 0.
		return text == null ? null : MessageReplyListResponse.parseMessageReplyListResponse(text);
	}

	@Override
	protected void onPostExecute(MessageReplyListResponse response) {
		ReplyLoadTask.done(activity, response, 0);
	}
}
