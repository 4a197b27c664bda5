/*
 * Holds a user's footprint coverage as plain serializable fields. in_china and out_china are each
 * a FootPrint whose list groups visited cities under a province or country. The class also carries
 * share text and travel totals reused from User.TravelState.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户足迹覆盖
 */
public class UserFootprint implements Serializable{
	
	private static final long serialVersionUID = -3736394927509977020L;
	
	public FootPrint in_china;
	
	public FootPrint out_china;
	
	public ShareInfo shareInfo;
	
	public User.TravelState travelState;
	
	public static class FootImg implements Serializable{
		private static final long serialVersionUID = 1L;
		
		/**
		 * footprint_img字段
		 */
		public String pic_china;//中国地图(长630宽420)
		
		public String pic_world;//世界地图(长630宽346)
		
	}
	
	public static class FootPrint implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * 覆盖省或者国家数量
		 */
		public int city_count;
		
		/**
		 * 去过的总地点数（市级别）
		 */
		public int item_count;
		
		/**
		 * list中记录每个省（或国家）下的个覆盖城市信息(include图片URL)
		 */
		public List<ProvinceOrCountry> list;
		
	}
	
	/**
	 * Title, content and link used when sharing the footprint.
	 */
	public static class ShareInfo implements Serializable{

		private static final long serialVersionUID = 1L;
		
		public String title;
		public String content;
		public String url;
	}
	
	/**
	 * Leaf of the hierarchy: one visited city-level place with its id, name, map coordinates and
	 * picture.
	 */
	public static class City implements Serializable{
		private static final long serialVersionUID = 1L;
		public String sid;             //"sid": "187958",
		public String sname;           //"sname": "北京",
		public double map_x;           //"map_x": 12959453.936016,
		public double map_y;           //"map_y": 4849301.327963,
		public String pic_url;         //"pic_url": "",
	}
	
	/**
	 * city_list:市一级别 
	 *
	 */
	public static class ProvinceOrCountry implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
	    public int city_count;         //"city_count": 1,
		public List<City> city_list;   //cityUrls字段
		public String sid;             //"sid": "194522",
		public String sname;           //"sname": "台湾",
		public String pic_url;         //"pic_url": "",
	}

}
