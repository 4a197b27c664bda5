/*
 * Holds a scenic area's food data: paging numbers, int flags for which sections exist, and arrays
 * of places, snacks, restaurants and articles, plus an expert recommendation. Every nested class
 * is a plain holder with public fields and no parsing. A snack carries its own CatePoi stores and
 * the user who recommended it, and a restaurant carries a Location point. Articles link to an
 * ArticleSource by title and URL.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class SceneCate implements Serializable {
	private static final long serialVersionUID = 4252963683396551368L;

	public String sid;
	public String sname;
	public String desc;
	public int pn;
	public int rn;
	public int total;
	/**
	 * These three flags are plain ints, so code reading them compares numbers rather than
	 * booleans.
	 */
	public int has_places; //是否有玩法攻略
	public int has_snack; //是否有小吃信息
	public int has_stores; //是否有餐饮信息
	public Assemble[] place;
	public Snack[] food;
	public Restaurant[] stores;
	public ExpertInfo daren_rec;
	public Article[] article;

	public static class Assemble implements Serializable {
		private static final long serialVersionUID = 250512410285641670L;

		public String key;
		public String desc;
		public String pic_url;
	}
	
	public static class Snack implements Serializable {

		private static final long serialVersionUID = 9043376372763856756L;

		public String key;
		public String desc;
		public String pic_url;
		public int rec_count;
		public String[] hot_tags;
		public PrivateRec rec_user;
		
		/**
		 * The C-style bracket placement still declares an array of CatePoi.
		 */
		public CatePoi stores[];
	}
	
    public static class Restaurant implements Serializable {
    	private static final long serialVersionUID = 3400059355884440436L;
    	
    	public String puid;
    	public String name;
    	public String pic_url;
    	public String desc;
    	public String phone;
    	public String overall_rating;
    	public String address;
    	public String price;
    	public String aoi;
    	public Location point;
	}
	
	public static class CatePoi implements Serializable{
		
		private static final long serialVersionUID = 9216637959460976043L;
		
		public String poid;
		public String name;
		public String pic_url;
		public String price;
		public int rec_count;
	}
	
	/**
	 * PrivateRec declares no serialVersionUID, unlike its siblings, so Java serialization computes
	 * one from the class shape. Changing its fields changes that value.
	 */
	public static class PrivateRec implements Serializable{
		
		public String uid;
		public String nickname;
		public String avatar_pic;
		public String words;
	}
	
	public static class Location implements Serializable{
		
		private static final long serialVersionUID = 1493427913736219876L;
		
		public double x;
		public double y;
	}
	
	public static class Article implements Serializable{

		private static final long serialVersionUID = 9125955620544328256L;

		public String article_id;
		public String title;
		public String path;
		public String author;
		public String publish_time;
		/**
		 * The nested ArticleSource holds the source's title and url.
		 */
		public ArticleSource from;

	}
	
	public static class ArticleSource implements Serializable{
		
		private static final long serialVersionUID = -2555327186628471397L;
		
		public String title;
		public String url;
	}
}
