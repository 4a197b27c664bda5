/*
 * Builds a local scene page from JSON: the paging and header fields, a location decoded by Gson
 * into LocaltionInfo with its nested LocationAddress, and a scene list parsed item by item through
 * TopSceneList.SceneItem.parse.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalSceneList implements Serializable {
	private static final long serialVersionUID = 3758791754893498053L;
	public int pn;	
	public int rn;	
	public int total;
	public String sid;
	public String sname;
	public String background_pic;
	
	public ArrayList<TopSceneList.SceneItem> scene_list;
	
	public LocaltionInfo location;
	/**
	 * Filled only by Gson, so each field name must match its JSON key exactly, and missing keys
	 * leave Java defaults (0 or null).
	 */
	public static class LocaltionInfo implements Serializable {
		private static final long serialVersionUID = 9112940355740448778L;
		public int layer;
		public String local_sid;
		public String sid;
		public String mapid;
		public String sname;
		public int top_count;
		public int is_in;
		public int is_set;
		public String flight_sname;// 机场名称
		public int guide;// 是否有导游
        public String pic_url;
        public String local_sname;
        public LocationAddress address;
	}
	
	/**
	 * Decoded by Gson from the nested address object inside location.
	 */
	public static class LocationAddress implements Serializable {
		private static final long serialVersionUID = 9214917102354261208L;

		public String province; 	//省
		public String city; 		//城市
		public String district; 	//区
		public String street; 		//街道
		public String street_number; 	//门牌号
	}
	
	/**
	 * jsonObject must be non-null and contain a location object, since both are dereferenced
	 * directly.
	 */
	public static LocalSceneList loadSceneList(JSONObject jsonObject) {
		LocalSceneList localSceneList = new LocalSceneList();
		localSceneList.pn = jsonObject.optInt("pn");
		localSceneList.rn = jsonObject.optInt("rn");
		localSceneList.total = jsonObject.optInt("total");
		localSceneList.sid = jsonObject.optString("sid");
		localSceneList.sname = jsonObject.optString("sname");
		localSceneList.background_pic = jsonObject.optString("background_pic");
		
		JSONObject location_jsoObject = jsonObject.optJSONObject("location");
		Gson gson = new Gson();
		localSceneList.location = gson.fromJson(location_jsoObject.toString(), LocaltionInfo.class);
		
		// Unlike the other list parsers here, scene_list is always created, so it is empty rather
		// than null when the array is missing.
		localSceneList.scene_list = new ArrayList<TopSceneList.SceneItem>();
		JSONArray picsArr = jsonObject.optJSONArray("scene_list");
		if (picsArr != null && picsArr.length() > 0) {
			for (int i = 0; i < picsArr.length(); i++) {
				JSONObject itemJsonObject = picsArr.optJSONObject(i);
				TopSceneList.SceneItem item = TopSceneList.SceneItem.parse(itemJsonObject);
				// Entries that SceneItem.parse rejects with null are dropped, so scene_list can be
				// shorter than the JSON array.
				if (item != null) {
					localSceneList.scene_list.add(item);
				}
			}
		}
		
		return localSceneList;
	}
}
