package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;

/**
 * 当前POI对象
 */
public class Poi implements Serializable{

	private static final long serialVersionUID = -7262854910286509986L;
	
	public Poi$PoiData data;

	/**
	 * Returns the inner data, not a Poi. The lenient reader accepts loosely formed JSON, and any
	 * parse error is printed and gives null.
	 */
	public static Poi$PoiData fromJson(String json) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		Poi$PoiData data = null;

		try {
			data = gson.fromJson(reader, Poi$PoiData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;

	}
}
