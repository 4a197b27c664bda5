/*
 * Posts one reply through NetClient.uploadString and reports through Loader's listeners. The note,
 * the target reply and the text must be set before send. isSending tells whether a post is still
 * under way. The answer counts as a success when parseData accepts it; its data is not read.
 */
package com.baidu.travel.loader;

import android.content.Context;

import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Posts a reply to a note, or to one of its replies (replyToId, empty for the note itself).
 */
public class ReplySender extends Loader {
	private static final String PATH = "notes/app/reply";

	private String noteId;
	private String replyToId;
	private String content;

	public ReplySender(Context context) {
		super(context);
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setReplyToId(String replyToId) {
		this.replyToId = replyToId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSending() {
		return isRunning();
	}

	public void send() {
		start();
	}

	@Override
	int request() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("nid", noteId));
		// post_id carries replyToId and is sent even when that is null or empty.
		params.add(new BasicNameValuePair("post_id", replyToId));
		params.add(new BasicNameValuePair("content", content));
		String text = NetClient.uploadString(context, RequestHelper.getHostAddress() + PATH, params);
		if (parseData(text) == null) {
			// The same split as ReplyLoader: no answer is a network error, and an answer that
			// fails the errno check is a parse error.
			return text == null ? ERROR_NET : ERROR_PARSE;
		}
		return 0;
	}
}
