/*
 * Serializable response listing users who replied to an image: an errno and msg status, a total,
 * and each user's uid, nickname and avatar.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class ImageReplyUserList implements Serializable {

	private static final long serialVersionUID = -363228974335723881L;

	public int errno;
	public String msg;
	public int total;
	public List<ImageReplyUser>userList;

	public static class ImageReplyUser implements Serializable {
		public String uid;
		public String avatar_pic;
		public String user_nickname;
	}
}
