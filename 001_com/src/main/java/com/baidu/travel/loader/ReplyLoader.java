/*
 * Fetches one page of a note's replies per load. request works out the offset "pn" from the
 * replies already held and downloads the page. It checks the answer through Loader.parseData and
 * parses each entry with JsonParser. It then appends the page and records the offset and the
 * total. setNoteId, and setStart for an empty list, must be called before load. After getReplies
 * is cleared, the next load asks for the offset held in start, so reset it. The list and start are
 * read on both the loader thread and the caller's, and the list's lock guards their update.
 */
package com.baidu.travel.loader;

import android.content.Context;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.json.JsonParser;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.Reply;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The replies to a note, a page of PAGE_SIZE at a time: each load asks for the page after the
 * ones held (the first page when none is held) and adds it to getReplies; getStart is the offset
 * of the last page loaded.
 */
public class ReplyLoader extends Loader {
	static final int PAGE_SIZE = 10;
	private static final String PATH = "notes/app/replylist";

	private String noteId;
	private volatile int start;
	private volatile int totalCount;
	private final List<Reply> replies = new CopyOnWriteArrayList<Reply>();

	public ReplyLoader(Context context) {
		super(context);
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStart() {
		return start;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/** The replies loaded so far (the caller may clear them). */
	public List<Reply> getReplies() {
		return replies;
	}

	public void load() {
		start();
	}

	@Override
	int request() {
		int pn;
		synchronized (replies) {
			// Example: start 0 and no replies gives pn 0. After that page, start is 0 and replies
			// are held, so the next pn is 10, then 20.
			pn = replies.isEmpty() ? start : start + PAGE_SIZE;
		}
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("nid", noteId));
		// pn is an offset counted in replies, not a page number; it steps by PAGE_SIZE.
		params.add(new BasicNameValuePair("pn", String.valueOf(pn)));
		params.add(new BasicNameValuePair("rn", String.valueOf(PAGE_SIZE)));
		String text = NetClient.downloadString(context,
				RequestHelper.generateUrl(RequestHelper.getHostAddress() + PATH, params));
		JSONObject data = parseData(text);
		if (data == null) {
			// No text at all counts as a network error. Text that fails parseData, either bad JSON
			// or an error errno, counts as a parse error.
			return text == null ? ERROR_NET : ERROR_PARSE;
		}
		// Read once per page, so every reply of the page is compared with the same signed-in user.
		String uid = UserManager.getUserId(context);
		ArrayList<Reply> page = new ArrayList<Reply>();
		JSONArray list = JsonHelper.getJsonArray(data, Response.JSON_TAG_REPLY_LIST);
		for (int i = 0; i < JsonHelper.getLength(list); i++) {
			JSONObject item = JsonHelper.getJsonObjectAt(list, i);
			// Entries that are not objects are skipped, so a page may add fewer than PAGE_SIZE
			// replies.
			if (item != null) {
				Reply reply = new Reply();
				JsonParser.parseReply(reply, item);
				// isSelf keeps its parsed value when the author or its id is missing. A null uid,
				// meaning nobody is signed in, makes it false.
				if (reply.user != null && reply.user.id != null) {
					reply.user.isSelf = reply.user.id.equals(uid);
				}
				page.add(reply);
			}
		}
		// Appending the page and advancing start happen in one locked step, under the same lock
		// taken when pn was computed.
		synchronized (replies) {
			replies.addAll(page);
			start = pn;
			// A missing total reads as 0.
			totalCount = data.optInt(Response.JSON_TAG_TOTAL);
		}
		return 0;
	}
}
