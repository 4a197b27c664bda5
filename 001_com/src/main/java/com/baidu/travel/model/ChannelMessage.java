/*
 * Turns a push message in JSON into a flat ChannelMessage. Top-level fields are read first, the
 * alert text comes from the aps object, and most routing fields come from the ext object, as noted
 * on each field. parseMessage returns null only when the text cannot be read as a JSON object or
 * another exception occurs. Missing keys become empty strings or 0 through the opt getters.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelMessage implements Serializable {
	private static final long serialVersionUID = -681509799737897816L;
	public String mp_id;
	public String tag;
	public String type;
	public String create_time;

	public String content; // => aps.alert

	public String topicTitle; // => ext.topic_title
	public String topic_id; // => ext.stid

	public String sub_type; // => ext.sub_type

	// 专题 toPic_name => ext.topic_name
	public String toPic_name;
	// 事件
	public String event_id;
	public String scene_layer;
	// 问答
	public String ptid;

	public String url; // => ext.url

	public String parentId; // => ext.parent_sid

	public String sid; // => ext.sid

	public String sname; // => ext.sname

	public String title; // 游记(我游), 创作图(我秀) => ext.title

	public String cover_url; // => ext.cover_url
	public String uid;
	public String nid;
	public String pl_id;
	public String backPage; // => ext.back_page, the page that back leads to ("scene")

	public String nickName; // => ext.nickname

	public String avatar_pic; // => ext.avatar_pic

	public String pic_day_count; // => ext.pic_day_count

	public String min_date; // => ext.min_date

	public String card_id; // => ext.card_id

	/**
	 * Read from ext.trip_index with optInt, so it is 0 when the key is absent or not numeric.
	 */
	public int trip_index;

	public String channel_name; // => ext.channel_name

	public String channel_id; // => ext.channel_id

	public String[] sids; // => ext.sids

	public static ChannelMessage parseMessage(String message) {
		try {
			JSONObject item = new JSONObject(message);
			JSONObject aps = item.optJSONObject("aps");
			JSONObject ext = item.optJSONObject("ext");
			ChannelMessage msg = new ChannelMessage();
			msg.mp_id = item.optString("mp_id");
			msg.tag = item.optString("tag");
			msg.type = item.optString("type");
			// For a missing key, optString gives an empty string rather than null.
			msg.create_time = item.optString("create_time");
			if (aps != null) {
				msg.content = aps.optString("alert");
			}
			if (ext != null) {
				// When ext is present, its type overrides the top-level type read above, even if
				// ext has no type key; in that case type becomes empty.
				msg.type = ext.optString("type");
				msg.parentId = ext.optString("parent_sid");
				msg.sid = ext.optString("sid");
				msg.sname = ext.optString("sname");
				msg.url = ext.optString("url");
				msg.topicTitle = ext.optString("topic_title");
				msg.sub_type = ext.optString("sub_type");
				msg.topic_id = ext.optString("stid");
				msg.toPic_name = ext.optString("topic_name");
				msg.event_id = ext.optString("event_id");
				msg.backPage = ext.optString("back_page");
				msg.scene_layer = ext.optString("scene_layer");
				msg.ptid = ext.optString("ptid");
				msg.title = ext.optString("title");

				msg.cover_url = ext.optString("cover_url");
				msg.uid = ext.optString("uid");
				msg.nickName = ext.optString("nickname");
				msg.avatar_pic = ext.optString("avatar_pic");
				msg.pic_day_count = ext.optString("pic_day_count");
				msg.min_date = ext.optString("min_date");
				msg.nid = ext.optString("nid");
				msg.card_id = ext.optString("card_id");
				msg.channel_name = ext.optString("channel_name");
				msg.channel_id = ext.optString("channel_id");
				msg.pl_id = ext.optString("pl_id");
				msg.trip_index = ext.optInt("trip_index");
				
				JSONArray jSids = ext.optJSONArray("sids");
				
				// A missing or empty sids array leaves sids null rather than a zero-length array.
				if (jSids != null && jSids.length() > 0) {
					msg.sids = new String[jSids.length()];
					int len = jSids.length();
					for (int i = 0; i < len; i++) {
						String sid = jSids.optString(i);
						// Entries rejected by this check are left null, so sids keeps the JSON
						// array's length and order but can hold null slots.
						if (!SafeUtils.safeStringEmpty(sid)) {
							msg.sids[i] = sid;
						}
					}
				}
			}
			return msg;
		} catch (Exception e) {
			// Any failure is reported through LogUtil.w, and the method falls through to return
			// null.
			LogUtil.w("parseMessage", "wrong message format");
		}
		return null;
	}
}
