/*
 * Serializable response for image recommendations: an errno and msg status, two counts, and a list
 * of ImageRecommend entries holding the author's uid, nickname and avatar, the time and the
 * content.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class ImageRecommendList implements Serializable{
	private static final long serialVersionUID = -363228974335723881L;
	
	public int errno;
	public String msg;
	public int recommodation; 
	public int num;
	public List<ImageRecommendList.ImageRecommend> recommends;

public static class ImageRecommend implements Serializable{
		private static final long serialVersionUID = 7905814187454898831L;
		
		public String nid;
        public long time;
        public String uid;
        public String content;
        public String avatar_pic;
        public String user_nickname;
	}
}
