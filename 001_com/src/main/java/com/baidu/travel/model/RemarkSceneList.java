/*
 * Serializable list of scenes for remarks, where each item carries its sid, name, city, parent_sid
 * and scene_layer. fromJson builds it from JSON with Gson and returns null when parsing fails.
 */
package com.baidu.travel.model;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

public class RemarkSceneList implements Serializable {

	private static final long serialVersionUID = 440362424260680566L;

	public ArrayList<RemarkSceneItem> scene_list;

	/**
	 * Uses a lenient reader for loose JSON. Unlike LocalHotelList.fromJson, it returns null on any
	 * parse failure after printing the error, so callers must check for null; str itself must not
	 * be null.
	 */
	public static RemarkSceneList fromJson(String str) {
		RemarkSceneList result = null;
		Gson parser = new Gson();
		JsonReader jsonReader = new JsonReader(new StringReader(str));
		jsonReader.setLenient(true);
		try {
			result = (RemarkSceneList) parser.fromJson(jsonReader, RemarkSceneList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class RemarkSceneItem implements Serializable {

		private static final long serialVersionUID = -7198379684883976343L;

		public String parent_sid;
		public String city;
		public String sname;
		public String sid;
		public String scene_layer;
	}
}
