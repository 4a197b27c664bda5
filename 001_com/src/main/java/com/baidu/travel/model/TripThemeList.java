/*
 * Maps a theme-list response string onto this class and its ThemeListItem entries through Gson,
 * matching JSON keys to field names.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.LogUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class TripThemeList implements Serializable {

	private static final long serialVersionUID = 3709196858663345574L;
	
	/**
	 * 当前页码
	 */
	public int pn;
	
	/**
	 * 每个资源单元个数
	 */
	public int rn;
	
	/**
	 * 符合条件的总条目数
	 */
	public int total;
	
	/**
	 * 推荐主题列表所有数据
	 */
	public ArrayList<ThemeListItem> theme_list;
	
	public static class ThemeListItem implements Serializable {

		private static final long serialVersionUID = -626547363316992921L;
		
		/**
		 * 主题名称
		 */
		public String theme_name;
		
		/**
		 * 主题ID
		 */
		public String theme_id;
		
		/**
		 * 路线ID
		 */
		public String pl_id;
		
		/**
		 * 路线名称
		 */
		public String pl_name;
		
		/**
		 * 标签ID
		 */
		public int tag_id;
		
		/**
		 * 主题图标
		 */
		public String pic_url;
	}
	
	public static TripThemeList parse(String strInfo) {
		TripThemeList themeList = null;
		// Any exception thrown by Gson, such as one for malformed or mismatched text, is only
		// logged and null is returned, so callers must test the result for null before use.
		try {
			Gson gson = new Gson();
			
			themeList = gson.fromJson(strInfo, TripThemeList.class);
		} catch (Exception e) {
			LogUtil.d("Exception : " + e.getMessage());
		}
		
		return themeList;
	}
}
