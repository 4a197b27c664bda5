/*
 * Fetches one page of the user's replies off the main thread and stores the raw text of a good
 * first page under the user id. It then hands the parsed page to done, which ReplyCacheLoadTask's
 * offline path also ends in.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.travel.cache.LvyouCache;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.MessageReplyListResponse;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Loads a page of the replies to the user (from entry pn, at most rn) for the message centre. The
 * first page's answer is kept for the user, so that ReplyCacheLoadTask can show it offline.
 */
class ReplyLoadTask extends AsyncTask<Void, Void, MessageReplyListResponse> {
	/** Where the answers are kept: the cache name, and each user's key. */
	static final String CACHE_NAME = "message_reply";

	final MessageActivity activity;
	final int pn;
	final int rn;

	ReplyLoadTask(MessageActivity activity, int pn, int rn) {
		this.activity = activity;
		this.pn = pn;
		this.rn = rn;
	}

	/**
	 * The cache is given the application context, never the activity.
	 */
	static LvyouCache cache(Context context) {
		return LvyouCache.getInstance(context.getApplicationContext(), CACHE_NAME);
	}

	@Override
	protected void onPreExecute() {
		activity.replyLoading = true;
		activity.updateListVisibility();
	}

	@Override
	protected MessageReplyListResponse doInBackground(Void... params) {
		ArrayList<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
		query.add(new BasicNameValuePair("pn", String.valueOf(pn)));
		query.add(new BasicNameValuePair("rn", String.valueOf(rn)));
		String text = NetClient.downloadString(activity.getApplicationContext(), RequestHelper.getUrl(14, query));
		if (text == null) {
			return null;
		}
		MessageReplyListResponse response = MessageReplyListResponse.parseMessageReplyListResponse(text);
		// Only page pn 0 with errno 0 is stored, so a later page or an error answer never replaces
		// the offline copy.
		if (pn == 0 && response != null && response.errno == 0) {
			cache(activity).put(UserManager.getUserId(activity), text);
		}
		return response;
	}

	@Override
	protected void onPostExecute(MessageReplyListResponse response) {
		// pn 0 gives type 0; any other pn, such as 20, gives type 2.
		done(activity, response, pn == 0 ? 0 : 2);
	}

	/** Shows a loaded page: type 0 the first page, 2 a further one. */
	static void done(MessageActivity activity, MessageReplyListResponse response, int type) {
		// The flag is cleared before the finishing check, so it drops even when the screen is
		// closing.
		activity.replyLoading = false;
		if (activity.isFinishing()) {
			return;
		}
		// The response is stored even when it is null or an error, while totalReplies keeps its
		// old value unless errno is 0.
		activity.replyListResponse = response;
		if (response != null && response.errno == 0) {
			activity.totalReplies = response.total;
		}
		activity.applyReplyResult(type);
	}
}
