package com.baidu.travel.model;

/**
 * Public fields with no validation; any of them may be null.
 */
public class ImageReplyUserList$ImageReplyUser {
		public String uid;
		public String avatar_pic;
		public String user_nickname;
	}
