/*
 * Posts the answer on a background thread as a note comment on the reply's note, linked to the
 * reply through reply_id. It then parses the server's answer and reports the outcome to the
 * activity's handler.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.CommentListData;
import com.baidu.travel.manager.ReplySendThread;
import com.baidu.travel.model.Reply;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends the message centre's answer to a reply on a note (types 0, 1, 2 and 6) as a note comment
 * (the comment request of AddCommentData) and hands the result to the screen's handler (what 0,
 * arg1 0 on success).
 */
class ReplySender extends ReplySendThread {
	final MessageActivity activity;
	final Reply reply;
	final String content;

	ReplySender(MessageActivity activity, Reply reply, String content) {
		this.activity = activity;
		this.reply = reply;
		this.content = content;
	}

	@Override
	public void run() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", String.valueOf(CommentListData.TYPE_NOTE)));
		params.add(new BasicNameValuePair("xid", reply.notesId));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("reply_id", reply.reply_id));
		String text = NetClient.uploadString(activity.getApplicationContext(), RequestHelper.getUrl(158), params);
		// ok is true only when the answer parses as JSON and isBadResponse is false; any exception
		// while parsing counts as a failure.
		boolean ok = false;
		try {
			Response response = new Response();
			Response.parseResponse(response, new JSONObject(text));
			ok = !Response.isBadResponse(response);
		} catch (Exception e) {
			ok = false;
		}
		// A cancelled sender posts nothing, so the screen never hears about it; otherwise arg1 is
		// 1 on failure.
		if (!isCancelled()) {
			activity.handler.obtainMessage(0, ok ? 0 : 1, 0).sendToTarget();
		}
	}
}
