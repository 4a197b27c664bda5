/*
 * Parses a hotel list from JSON. fromJson reads the text as a Data object and wraps it in a new
 * LocalHotelList, and each LocalHotelItem keeps its coordinates as strings that getX and getY turn
 * into numbers.
 */
package com.baidu.travel.model;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.StringReader;
import java.util.ArrayList;

public class LocalHotelList {

	public int errno;
	public String msg;
	public Data data;

	/**
	 * Parses str as Data rather than as the whole wrapper, so errno and msg always keep their
	 * defaults of 0 and null. The lenient reader accepts loose JSON, and any parse failure is
	 * printed and leaves data null, but a wrapper is still returned; str must not be null, since
	 * the StringReader is built outside the try.
	 */
	public static LocalHotelList fromJson(String str) {
		Gson parser = new Gson();

		JsonReader hotelsJsonReader = new JsonReader(new StringReader(str));
		hotelsJsonReader.setLenient(true);

		Data data = null;
		LocalHotelList result = new LocalHotelList();

		try {
			data = (Data) parser.fromJson(hotelsJsonReader, Data.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.data = data;
		return result;
	}

public static class LocalHotelItem {

		public String num;
		public String uid;
		public String name;
		public String area;
		public String image;
		public String type;
		public String overall_rating;
		public String price;
		public String addr;
		public String distance;
		public String gps_x;
		public String gps_y;

		/**
		 * A null or unparseable gps_x gives 0.0: "116.4" gives 116.4, and "abc" gives 0.0.
		 */
		public double getX() {
			double result = 0f;
			if (null != gps_x) {
				try {
					result = Double.valueOf(gps_x);
				} catch (NumberFormatException e) {
					// invalid value, keep 0
				}
			}
			return result;
		}

		/**
		 * Works the same way as getX, but for gps_y.
		 */
		public double getY() {
			double result = 0f;
			if (null != gps_y) {
				try {
					result = Double.valueOf(gps_y);
				} catch (NumberFormatException e) {
					// invalid value, keep 0
				}
			}
			return result;
		}
	}

public static class Data {

		public int total;
		public ArrayList<LocalHotelList.LocalHotelItem> list;
	}
}
