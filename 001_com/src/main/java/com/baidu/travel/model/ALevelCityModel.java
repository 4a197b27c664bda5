/*
 * Describes destination cities split into a domestic list and a foreign list of groups, each group
 * holding a key and its cities, and builds the model from JSON with Gson.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

public class ALevelCityModel {

	public List<CityGroup> china_list;
	public List<CityGroup> foreign_list;

	public static ALevelCityModel fromJson(String json) {
		ALevelCityModel result = null;
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		try {
			// Any parse failure is printed and leaves result null, so callers must check for null.
			result = gson.fromJson(json, ALevelCityModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class CityGroup implements Serializable {

		public String key;
		public List<ALevelCity> list;

	}

	public static class ALevelCity implements Serializable {

		public boolean is_china;
		public String sid;
		public String sname;

	}

}
