package com.baidu.travel.model;

/**
 * Public fields only, and this class does not implement Serializable.
 */
public class ImageReplyList$ImageReply {

		public String nid;
		public long time;
		public String uid;
		public String content;
		public String user_nickname;
	}
