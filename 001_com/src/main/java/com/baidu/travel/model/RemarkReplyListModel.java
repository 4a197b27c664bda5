/*
 * Serializable page of replies to a remark: pn and rn as strings, a total, and a list of Comment
 * entries, each with a reply id, author details, content and a numeric create_time.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class RemarkReplyListModel implements Serializable {

	private static final long serialVersionUID = 701905275035209871L;

	public String pn;
	public String rn;
	public int total;
	public List<Comment> list;

	public static final class Comment implements Serializable {
		private static final long serialVersionUID = -68649787081345020L;
		public String uid;
		public String reply_id;
		public String content;
		public String user_nickname;
		public String avatar_pic;
		public long create_time;
	}
}
