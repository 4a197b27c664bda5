/*
 * Holds one reply record parsed from JSON: a numeric type, the reply, the reply it answers, and
 * one kind of original content chosen by the type. loadReplyItem is the entry point. It reads
 * "type" and builds both ReplyInfo objects through loadReplyInfo. It then lets the type pick which
 * nested loader reads the shared "original_info" object, so at most one of note_info, album_info,
 * remark_info and card_info is filled. Each nested loader returns null for a null JSON object, and
 * missing keys come back as the org.json defaults of empty string or zero.
 */
package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ReplyItem implements Serializable {

	private static final long serialVersionUID = 9115556021461770805L;

	/**
	 * Type codes read from the "type" key. Codes 3 to 5 are not defined here, and legal() rejects
	 * them.
	 */
	public static final int TYPE_NOTES = 0;
	public static final int TYPE_NOTES_POST = 1;
	public static final int TYPE_NOTES_REPLY = 2;
	public static final int TYPE_NOTESREPLY_REPLY = 6;

	public static final int TYPE_PICTURE = 7;
	public static final int TYPE_PICTURE_REPLY = 8;
	public static final int TYPE_PICTURE_OTHER_REPLY = 9;

	public static final int TYPE_REMARK = 10;
	public static final int TYPE_REMARK_REPLY = 11;
	public static final int TYPE_REMARK_OTHER_REPLY = 12;

	public static final int TYPE_PA = 13;
	public static final int TYPE_PA_REPLY = 14;
	public static final int TYPE_PA_OTHER_REPLY = 15;

	public static final int TYPE_CARD_REPLY = 16;

	public int type;
	public ReplyInfo reply_info;
	public ReplyInfo re_reply_info;
	public NoteInfo note_info;
	public AlbumInfo album_info;
	public RemarkInfo remark_info;
	public CardInfo card_info;

	/**
	 * True only for 0 to 2 or 6 to 16, the same codes that loadReplyItem's switch handles. For
	 * example, type 4, any negative value and 17 all give false.
	 */
	public boolean legal() {
		return (type >= 0 && type <= 2) || (type >= 6 && type <= 16);
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof ReplyItem) {
			final ReplyItem other = (ReplyItem) o;
			// Two items match when both have reply_info with the same create_time, whatever their
			// other fields hold. If either side lacks reply_info, comparison falls back to Object
			// identity.
			if (reply_info != null && other.reply_info != null) {
				return reply_info.create_time == other.reply_info.create_time;
			}
		}
		return super.equals(o);
	}

	/**
	 * If equals() returns true for any two objects, then hashCode() must be
	 * the same for those objects.
	 */
	@Override
	public int hashCode() {
		if (reply_info != null) {
			// Folds the 64-bit time into an int the same way Long.hashCode does, so items equal by
			// create_time hash alike. For example, 0x100000002 gives 2 ^ 1 = 3.
			return (int) (reply_info.create_time ^ (reply_info.create_time >>> 32));
		}
		return super.hashCode();
	}

	public static class CardInfo implements Serializable {
		public String card_id;
		public String title;
		public String channel_id;
		public String channel_name;
		public String remark_words;
		public int card_type;

		public static CardInfo loadCardInfo(JSONObject obj) {
			CardInfo cardInfo = null;
			if (null == obj) {
				return cardInfo;
			}

			cardInfo = new CardInfo();
			cardInfo.card_id = obj.optString("card_id");
			cardInfo.title = obj.optString("title");
			cardInfo.channel_id = obj.optString("channel_id");
			cardInfo.channel_name = obj.optString("channel_name");
			cardInfo.card_type = obj.optInt("card_type");

			return cardInfo;
		}
	}

	public static class AlbumInfo implements Serializable {
		public String ptid;
		public String title;
		public String pic_url;
		public String cover_url;
		public String min_date;
		public String pic_day_count;
		public String puid;
		public UserInfo user;

		/**
		 * Copies the string fields and parses the nested "user_info" object. user is null when
		 * that key is absent.
		 */
		public static AlbumInfo loadAlbumInfo(JSONObject obj) {
			AlbumInfo albumInfo = null;
			if (null == obj) {
				return albumInfo;
			}

			albumInfo = new AlbumInfo();
			albumInfo.ptid = obj.optString("ptid");
			albumInfo.title = obj.optString("title");
			albumInfo.cover_url = obj.optString("cover_url");
			albumInfo.min_date = obj.optString("min_date");
			albumInfo.pic_day_count = obj.optString("pic_day_count");
			albumInfo.puid = obj.optString("puid");
			albumInfo.pic_url = obj.optString("pic_url");
			albumInfo.user = UserInfo.loadUserInfo(obj.optJSONObject("user_info"));

			return albumInfo;
		}
	}

	public static class NoteInfo implements Serializable {
		public String nid;
		public String title;
		public String cover_url;
		public String pic_url;
		public UserInfo user;

		public static NoteInfo loadNoteInfo(JSONObject obj) {
			NoteInfo noteInfo = null;
			if (null == obj) {
				return noteInfo;
			}

			noteInfo = new NoteInfo();
			noteInfo.nid = obj.optString("nid");
			noteInfo.title = obj.optString("title");
			// cover_url is read from the "album_pic_url" key, not from "cover_url".
			noteInfo.cover_url = obj.optString("album_pic_url");
			noteInfo.pic_url = obj.optString("pic_url");
			noteInfo.user = UserInfo.loadUserInfo(obj.optJSONObject("user_info"));

			return noteInfo;
		}
	}

	public static class RemarkInfo implements Serializable {
		public String remark_id;
		public String remark_sid;
		public String remark_sname;
		public String remark_words;
		public String pic_url;
		public UserInfo user;

		/**
		 * Same pattern as the other loaders: null input gives null, and user comes from
		 * "user_info".
		 */
		public static RemarkInfo loadRemarkInfo(JSONObject obj) {
			RemarkInfo remarkInfo = null;
			if (null == obj) {
				return remarkInfo;
			}

			remarkInfo = new RemarkInfo();
			remarkInfo.remark_id = obj.optString("remark_id");
			remarkInfo.remark_sid = obj.optString("remark_sid");
			remarkInfo.remark_sname = obj.optString("remark_sname");
			remarkInfo.remark_words = obj.optString("remark_words");
			remarkInfo.pic_url = obj.optString("pic_url");
			remarkInfo.user = UserInfo.loadUserInfo(obj.optJSONObject("user_info"));

			return remarkInfo;
		}
	}

	public static class ReplyInfo implements Serializable {
		public String content;
		public long create_time;
		public String reply_id;
		public String pid;
		public UserInfo user;

		public static ReplyInfo loadReplyInfo(JSONObject obj) {
			ReplyInfo re_reply = null;
			if (null == obj) {
				return re_reply;
			}

			re_reply = new ReplyInfo();
			re_reply.content = obj.optString("content");
			// create_time is 0 when the key is missing, so two replies that both lack it compare
			// equal in ReplyItem.equals.
			re_reply.create_time = obj.optLong("create_time");
			re_reply.reply_id = obj.optString("reply_id");
			re_reply.pid = obj.optString("pid");
			re_reply.user = UserInfo.loadUserInfo(obj.optJSONObject("user_info"));

			return re_reply;
		}
	}

	public static class UserInfo implements Serializable {
		public String uid;
		public String nickname;
		public String avatar_pic;

		/**
		 * Used by the album, note, remark and reply loaders for their "user_info" key. Null input
		 * gives null, and missing keys give empty strings.
		 */
		public static UserInfo loadUserInfo(JSONObject obj) {
			UserInfo userInfo = null;
			if (null == obj) {
				return userInfo;
			}

			userInfo = new UserInfo();
			userInfo.uid = obj.optString("uid");
			userInfo.nickname = obj.optString("nickname");
			userInfo.avatar_pic = obj.optString("avatar_pic");

			return userInfo;
		}
	}

	public static ReplyItem loadReplyItem(JSONObject object) {
		ReplyItem replyItem = null;
		if (null == object) {
			return replyItem;
		}

		replyItem = new ReplyItem();
		// A missing "type" yields 0, which routes to note parsing below.
		replyItem.type = object.optInt("type");
		// The "replyer" object becomes reply_info, which drives equals and hashCode. The
		// "reply_to_info" object becomes re_reply_info.
		replyItem.reply_info = ReplyInfo.loadReplyInfo(object.optJSONObject("replyer"));
		replyItem.re_reply_info = ReplyInfo.loadReplyInfo(object.optJSONObject("reply_to_info"));
		JSONObject original_info = object.optJSONObject("original_info");
		final int type = replyItem.type;
		// Only the field matching the type is filled from original_info. For example, type 14
		// fills album_info and leaves the other three null. A code outside the handled set, such
		// as 3, leaves all four null, and the item is still returned.
		switch (type) {
		case TYPE_NOTES:
		case TYPE_NOTES_POST:
		case TYPE_NOTES_REPLY:
		case TYPE_NOTESREPLY_REPLY:
			replyItem.note_info = NoteInfo.loadNoteInfo(original_info);
			break;

		case TYPE_PICTURE:
		case TYPE_PICTURE_REPLY:
		case TYPE_PICTURE_OTHER_REPLY:
		case TYPE_PA:
		case TYPE_PA_REPLY:
		case TYPE_PA_OTHER_REPLY:
			replyItem.album_info = AlbumInfo.loadAlbumInfo(original_info);
			break;

		case TYPE_REMARK:
		case TYPE_REMARK_REPLY:
		case TYPE_REMARK_OTHER_REPLY:
			replyItem.remark_info = RemarkInfo.loadRemarkInfo(original_info);
			break;

		case TYPE_CARD_REPLY:
			replyItem.card_info = CardInfo.loadCardInfo(original_info);
			break;
		default:
			break;
		}

		return replyItem;
	}
}
