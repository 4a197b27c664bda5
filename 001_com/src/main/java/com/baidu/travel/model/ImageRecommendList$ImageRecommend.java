package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Changing serialVersionUID makes older serialized instances unreadable.
 */
public class ImageRecommendList$ImageRecommend implements Serializable{
		private static final long serialVersionUID = 7905814187454898831L;
		
		public String nid;
        public long time;
        public String uid;
        public String content;
        public String avatar_pic;
        public String user_nickname;
	}
