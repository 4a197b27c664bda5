/*
 * Serializable response holding replies to an image: an errno and msg status, a total, and a list
 * of replies with author, time and content.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class ImageReplyList implements Serializable {

	private static final long serialVersionUID = -363228974335723881L;

	public int errno;
	public String msg;
	public int total;
	public List<ImageReply> replys;

	/**
	 * Public fields only.
	 */
	public static class ImageReply implements Serializable {

		public String nid;
		public long time;
		public String uid;
		public String content;
		public String user_nickname;
	}
}
