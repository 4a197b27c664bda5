/*
 * Holds the detail record of one place. fromJson binds a JSON string to PoiData with Gson. The
 * second PoiData constructor builds the same record from a hotel search result, so both sources
 * share one shape.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * 当前POI对象
 */
public class Poi implements Serializable{

	private static final long serialVersionUID = -7262854910286509986L;
	
	public Poi.PoiData data;

	/**
	 * The reader is lenient, so loosely formed JSON is still accepted; any Gson failure is printed
	 * and the method returns null, so callers must handle a null result.
	 */
	public static Poi.PoiData fromJson(String json) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		Poi.PoiData data = null;

		try {
			data = gson.fromJson(reader, Poi.PoiData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;

	}

public static class PoiData implements Serializable {

		private static final long serialVersionUID = -436896918973875239L;
		public String name;
		public String place_url;
		public String address;
		public String price;
		public Point point;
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
		public String poid;
		public String level;
		public String payment_type;
		public int lbs_type;
		
		public int tuangou;
		public String tuan_url;
		public int bookable;
		public Poi.UserComment[] review;
		public int[] special_service;
		public ArrayList<ResUserInfo> rec_users;

		public PoiData() {
		}

		/**
		 * A hotel found by the hotel search: its uid is the place_uid.
		 */
		public PoiData(LocalHotelList.LocalHotelItem item) {
			// Only name, uid, address, price, rating, image and location are copied; every other
			// field keeps its default.
			name = item.name;
			place_uid = item.uid;
			address = item.addr;
			price = item.price;
			overall_rating = item.overall_rating;
			pic_url = item.image;
			// Coordinates from the item are narrowed to float to fit Point.
			point = new Point();
			point.x = (float) item.getX();
			point.y = (float) item.getY();
		}
		
	}

public static class UserComment implements Serializable {
		private static final long serialVersionUID = -5874010791245967856L;
		public String user_name;
		public String user_logo;
		public String content;
		public String timestamp;
		public String overall_rating;
		public String from_name;
	}

public static class Point implements Serializable {
		private static final long serialVersionUID = -8083634204415902303L;
		/**
		 * 坐标x
		 */
		public float x;

		/**
		 * 坐标y
		 */
		public float y;

	}
}
