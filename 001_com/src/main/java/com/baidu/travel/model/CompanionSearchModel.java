/*
 * Holds a companion search result (suggestion titles, an intro display flag and a scene), which
 * Gson fills in parseFromJson; that method returns null for empty or unparsable input instead of
 * throwing.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;

public class CompanionSearchModel  implements Serializable {
	private static final long serialVersionUID = -1709467637587008307L;
	
	public static class Scene implements Serializable{
		private static final long serialVersionUID = 3214202593145013793L;
		public String sid; // 目的地/城市ID
		public String sname; // 目的地/城市
		public String surl;
	}
	public static class SugInfo implements Serializable{

		private static final long serialVersionUID = -5365102596193578820L;
		public String title; // 主标题
		public String sub_title; // 副标题
	}

	public SugInfo sug_info;
	public int is_companion_intro; // 0：不展示，1：展示
	public Scene scene;

	public static CompanionSearchModel parseFromJson(String json) {
		if(!StringUtils.isEmpty(json)) {
			Gson gson = new Gson();
			JsonReader reader = new JsonReader(new StringReader(json));
			// Lenient mode accepts loosely formed JSON rather than failing on it.
			reader.setLenient(true);
			try {
				return gson.fromJson(reader, CompanionSearchModel.class);
				
			} catch (Exception e) {
				// The stack trace is printed and control falls through to the null return.
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
