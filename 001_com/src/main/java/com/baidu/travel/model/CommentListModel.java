/*
 * Builds a comment page from a JSONObject by hand. loadData reads the paging fields and the list,
 * and passes each list entry to CommentInfo. CommentInfo delegates to ReplyInfo and FromInfo, and
 * both of those call UserInfo for their nested users. Every nested loader returns null for a null
 * object, and loadData drops those null entries, so list and result hold only non-null comments.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListModel implements Serializable {
	
	public int pn;
	public int total;
	public int rn;
	public String owner_uid; // 游记拥有者的ID
	public List<CommentInfo> list;
	/** The comments of list as an array (what an added comment's answer returned). */
	public CommentInfo[] result;

	public static CommentListModel loadData(JSONObject json) {
		CommentListModel data = new CommentListModel();
		data.pn = json.optInt("pn");
		data.total = json.optInt("total");
		data.rn = json.optInt("rn");
		data.owner_uid = json.optString("owner_uid");
		JSONArray list = json.optJSONArray("list");
		// A missing or empty list array leaves both list and result null, not empty.
		if (list != null && list.length() > 0) {
			data.list = new ArrayList<CommentInfo>();
			// optJSONObject gives null for an entry that is not an object, and loadCommentInfo
			// turns that into null, so such entries are skipped; for example, three entries with
			// one number among them yield two comments.
			for (int i = 0; i < list.length(); i++) {
				CommentInfo item = CommentInfo.loadCommentInfo(list.optJSONObject(i));
				if (item != null) {
					data.list.add(item);
				}
			}
			// Built after the loop from the filtered list, so its length equals list.size(), not
			// the JSON array length.
			data.result = data.list.toArray(new CommentInfo[data.list.size()]);
		}
		return data;
	}
	
	public static final class CommentInfo implements Serializable {
		private static final long serialVersionUID = -7499758474539659496L;
		
		public ReplyInfo reply_info;
		public FromInfo from_info;
		
		public static CommentInfo loadCommentInfo(JSONObject json) {
			CommentInfo info = null;
			if (json != null) {
				info = new CommentInfo();
				info.reply_info = ReplyInfo.loadReplyInfo(json.optJSONObject("reply_info"));
				info.from_info = FromInfo.loadFromInfo(json.optJSONObject("from_info"));
			}
			return info;
		}
	}
	
	public static final class ReplyInfo implements Serializable {
		private static final long serialVersionUID = -5877157215871552289L;
		public String reply_id;
		public UserInfo user_info;
		public String content;
		public long create_time;
		public String xid; // 文章id
		public int type;
		
		public static ReplyInfo loadReplyInfo(JSONObject json) {
			ReplyInfo info = null;
			if (json != null) {
				info = new ReplyInfo();
				info.xid = json.optString("xid");
				info.type = json.optInt("type");
				info.reply_id = json.optString("reply_id");
				info.content = json.optString("content");
				// optLong gives 0 when create_time is missing or not numeric.
				info.create_time = json.optLong("create_time");
				info.user_info = UserInfo.loadUserInfo(json.optJSONObject("user_info"));
			}
			return info;
		}
	}
	
	public static final class FromInfo implements Serializable {
		private static final long serialVersionUID = 2503011782330128715L;
		public String from_xid;
		public int from_type;
		public String pic_url;
		public String content;
		public UserInfo user_info;
		
		public static FromInfo loadFromInfo(JSONObject json) {
			FromInfo info = null;
			if (json != null) {
				info = new FromInfo();
				info.from_xid = json.optString("from_xid");
				info.from_type = json.optInt("from_type");
				// The JSON keys here carry a from_ prefix that the Java fields drop; for example
				// from_pic_url fills pic_url.
				info.pic_url = json.optString("from_pic_url");
				info.content = json.optString("from_content");
				info.user_info = UserInfo.loadUserInfo(json.optJSONObject("from_user_info"));
			}
			return info;
		}
	}
	
	public static final class UserInfo implements Serializable {
		public String uid;
		public String user_nickname;
		public String avatar_pic;
		
		public static UserInfo loadUserInfo(JSONObject json) {
			UserInfo info = null;
			if (json != null) {
				info = new UserInfo();
				info.uid = json.optString("uid");
				// The JSON key is nickname while the field is user_nickname.
				info.user_nickname = json.optString("nickname");
				info.avatar_pic = json.optString("avatar_pic");
			}
			return info;
		}
	}
}
