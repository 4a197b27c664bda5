package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson fills these fields by name, so renaming a field stops its JSON key from mapping. Absent
 * keys leave null or 0.
 */
public class Poi$PoiData implements Serializable {

		private static final long serialVersionUID = -436896918973875239L;
		public String name;
		public String place_url;
		public String address;
		public String price;
		public Poi$Point point;
		public String pic_url;
		public String[] recommendation;
		public String reason;
		public String overall_rating;
		public String phone;
		public String image_num;
		public String comment_num;
		public String[] keyword;
		public String environment_exterior;
		public String desc;
		public int[] facility;
		public String place_uid;
		public String level;
		public String payment_type;
		public int lbs_type;
		
		public int tuangou;
		public String tuan_url;
		public int bookable;
		public Poi$UserComment[] review;
		public int[] special_service;
		public ArrayList<ResUserInfo> rec_users;
		
	}
