/*
 * Maps a discovery page's remote configuration onto Gson-bound fields. The "footbar" object sets
 * the footer's background, font colours and three tab icons, and "snow_falling" gives an icon and
 * time. SpringGift is declared here, but no field of DiscoverConfig refers to it.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class DiscoverConfig {

	public static class TabState{
		/**
		 * Each tab's JSON key "icon_normal" fills normal, and "icon_focus" fills pressed.
		 */
		@SerializedName("icon_normal")
		public String normal;
		@SerializedName("icon_focus")
		public String pressed;
	}

	public static class FooterConfig{

		public TabState discovery;
		public TabState local;
		/**
		 * The JSON key "me" fills this field.
		 */
		@SerializedName("me")
		public TabState mine;

		public String background;

		@SerializedName("font_color_up")
		public String fontColorUp;
		@SerializedName("font_color_down")
		public String fontColorDown;
	}

	public static class SpringGift{

		public int expire;
		public String icon;
		public String icon_close;
		@SerializedName("activity_url")
		public String activityUrl;
		public long start_time;
		public long end_time;
		public int is_open;
		public int user_first;

	}

	public static class SnowFalling{
		public String icon;
		public int time;
	}

	@SerializedName("snow_falling")
	public SnowFalling snowFalling;

	@SerializedName("footbar")
	public FooterConfig footerConfig;

	public static DiscoverConfig loadData(String data){
		try {
			Gson gson = new Gson();
			return gson.fromJson(data, DiscoverConfig.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}
}
