/*
 * Builds a flat detail record for one live entry from a JSON object, with a nested user, an
 * optional event and a list of picture URLs. parse is the single entry point. It fills missing or
 * empty words on type "12" entries from getDefaultCommentContent, which maps the score to a pair
 * of localized resource strings. The Event type is shared with LiveShow.
 */
package com.baidu.travel.model;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDetailModel implements Serializable {
	public static final int REMARK_RESTAURANT = 1;
	public static final int REMARK_PLACE = 2;
	public static final int REMARK_HOTEL = 3;
	public static final int REMARK_SHOPPING = 4;
	public static final int REMARK_SCENE = 5;
	public static final int REMARK_LEISURE = 6;

	public String type;
	public String sid;
	public String sname;
	public String parent_sid;
	public String ptid;
	public String title;
	public String cover_url;
	public int days_count;
	public String min_date;
	/**
	 * Boxed, but parse always assigns it from optLong, so after parse it holds 0 rather than null
	 * when the key is absent.
	 */
	public Long create_time;
	public String update_time;
	public float score;
	public String words;
	public User user;
	public int reply_count;
	public int recommend_count;
	public ArrayList<String> pic_urls;
	public int is_recommend;
	public LiveShow.Event event;
	public int remark_type;
	public String xid;
	public String place_uid;

	public static class User implements Serializable {
		public String uid;
		public String name;
		public String avatar;
	}

	/**
	 * Returns null for null input. Otherwise absent string keys become "" and absent numbers
	 * become 0, so no scalar field is left null.
	 */
	public static LiveDetailModel parse(JSONObject replyObject) {
		LiveDetailModel item = null;
		if (replyObject != null) {
			item = new LiveDetailModel();
			item.type = replyObject.optString("type");
			item.sid = replyObject.optString("sid");
			item.sname = replyObject.optString("sname");
			item.parent_sid = replyObject.optString("parent_sid");
			item.ptid = replyObject.optString("ptid");
			item.title = replyObject.optString("title");
			item.cover_url = replyObject.optString("cover_url");
			item.days_count = replyObject.optInt("days_count");
			item.min_date = replyObject.optString("min_date");
			item.create_time = replyObject.optLong("create_time");
			item.update_time = replyObject.optString("update_time");
			// Read with optInt, so the fraction is dropped before it is stored as a float: a JSON
			// score of 4.5 becomes 4.0.
			item.score = replyObject.optInt("score");
			item.words = replyObject.optString("words");
			// The default text is used only when SafeUtils reports words empty and the type is the
			// string "12"; other types keep their empty words.
			if (SafeUtils.safeStringEmpty(item.words) && "12".equals(item.type)) {
				item.words = getDefaultCommentContent((int) item.score);
			}
			item.reply_count = replyObject.optInt("reply_count");
			item.recommend_count = replyObject.optInt("recommend_count");
			item.is_recommend = replyObject.optInt("is_recommend");
			item.remark_type = replyObject.optInt("remark_type");
			item.xid = replyObject.optString("xid");
			item.place_uid = replyObject.optString("place_uid");
			JSONObject user_jsonObject = replyObject.optJSONObject("user");
			if (user_jsonObject != null) {
				item.user = new User();
				// The JSON keys differ from the field names: user_uid goes to uid, user_nickname
				// to name, and avatar_pic to avatar.
				item.user.uid = user_jsonObject.optString("user_uid");
				item.user.name = user_jsonObject.optString("user_nickname");
				item.user.avatar = user_jsonObject.optString("avatar_pic");
			}

			JSONObject eventJsonObject = replyObject.optJSONObject("event");
			if (eventJsonObject != null) {
				item.event = new LiveShow.Event();
				item.event.name = eventJsonObject.optString("name");
				item.event.status = eventJsonObject.optString("status");
			}
			JSONArray picsArr = replyObject.optJSONArray("pics");
			// pic_urls stays null when pics is absent or empty, so readers must null-check it.
			// Otherwise it gets one pic_url per array element, in array order.
			if (picsArr != null && picsArr.length() > 0) {
				item.pic_urls = new ArrayList<String>();
				for (int i = 0; i < picsArr.length(); i++) {
					JSONObject jsonObject = picsArr.optJSONObject(i);
					String pic_url = jsonObject.optString("pic_url");
					item.pic_urls.add(pic_url);
				}
			}
		}
		return item;
	}

	/**
	 * The score is clamped to 0..5. Then 5, 4 and 3 each get their own pair of strings, and 0, 1
	 * and 2 share the default pair. For example, 7 clamps to 5, and -2 clamps to 0 and takes the
	 * default.
	 */
	public static String getDefaultCommentContent(int reply) {
		// Needs the application context to be available, because every branch resolves two
		// resource strings from it.
		Context CTX = BaiduTravelApp.getContext();
		String ret = "";
		switch (Math.max(Math.min(reply, 5), 0)) {
		case 5:
			ret = CTX.getString(2131691033) + CTX.getString(2131691029);
			break;
		case 4:
			ret = CTX.getString(2131691031) + CTX.getString(2131691026);
			break;
		case 3:
			ret = CTX.getString(2131691032) + CTX.getString(2131691027);
			break;
		default:
			ret = CTX.getString(2131691030) + CTX.getString(2131691025);
		}
		return ret;
	}
}
