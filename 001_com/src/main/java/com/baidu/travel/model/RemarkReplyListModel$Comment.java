package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Final, so it cannot be subclassed; create_time is a plain long.
 */
public final class RemarkReplyListModel$Comment implements Serializable {
		private static final long serialVersionUID = -68649787081345020L;
		public String uid;
		public String reply_id;
		public String content;
		public String user_nickname;
		public String avatar_pic;
		public long create_time;
	}
