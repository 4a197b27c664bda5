/*
 * Builds a list of recommended scenes from a JSON object by hand with org.json's lenient opt
 * getters. Each entry of "list" becomes a DarenRecSceneItem, and an optional "rec_info" object
 * becomes its single RecUser. The result always has a non-null mTopSceneList, even when the input
 * has no scenes.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DarenRecSceneList {
	public static class RecUser implements Serializable {
		public String uid;
		public String nickname;
		public String avatar_pic;
		public String words;
		
		static RecUser loadRecUser(JSONObject json) {
			// A null object yields a null user rather than a user with empty fields.
			if(json == null) return null;
			
			RecUser user = new RecUser();
			user.uid = json.optString("uid");
			user.nickname = json.optString("nickname");
			user.avatar_pic = json.optString("avatar_pic");
			user.words = json.optString("words");
			return user;
		}
	}
	
	public static class DarenRecSceneItem {
		public String sid;
		public String sname;
		public String ename;
		public int scene_layer;
		public String parent_sid;
		public String pic_url;
		public double map_x;
		public double map_y;
		public int going_count;
		public int gone_count;
		public String abs_desc;
		public String more_desc;
		public double score;
		public int remark_count;
		public ArrayList<String> tags;  //标签集
		public int rec_count; //总的推荐人数
		public RecUser rec_user; //仅一个推荐人
	}
	
	public ArrayList<DarenRecSceneItem> mTopSceneList;
	
	static public DarenRecSceneList loadSceneList(JSONObject obj) {
		DarenRecSceneList sceneList = new DarenRecSceneList();
		
		// The list is created before the input is checked, so a missing or empty "list" still
		// gives callers an empty list, not null.
		sceneList.mTopSceneList = new ArrayList<DarenRecSceneList.DarenRecSceneItem>();
		
		JSONArray array = obj.optJSONArray("list");
		if(array != null && array.length() > 0) {
			JSONObject json = null;
			for(int i = 0; i < array.length(); i++) {
				json = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the result can be shorter than
				// the input array.
				if(json != null) {
					DarenRecSceneItem item = new DarenRecSceneItem();
					item.sid = json.optString("sid");
					item.sname = json.optString("sname");
					item.ename = json.optString("ename");
					item.scene_layer = json.optInt("scene_layer");
					item.parent_sid = json.optString("parent_sid");
					item.pic_url = json.optString("pic_url");
					// Missing coordinates default to 0, while score further down uses optDouble
					// without a default and becomes NaN when absent; missing strings become "" and
					// missing ints 0.
					item.map_x = json.optDouble("map_x", 0);
					item.map_y = json.optDouble("map_y", 0);
					item.going_count = json.optInt("going_count");
					item.gone_count = json.optInt("gone_count");
					item.abs_desc = json.optString("abs_desc");
					item.more_desc = json.optString("more_desc");
					item.remark_count = json.optInt("remark_count");
					item.score = json.optDouble("score");
					item.rec_count = json.optInt("rec_count");
					
					// When "rec_info" is absent, rec_user stays null, so readers must check it
					// before use.
					JSONObject recJson = json.optJSONObject("rec_info");
					if(recJson != null) {
						item.rec_user = RecUser.loadRecUser(recJson);
					}
					
					sceneList.mTopSceneList.add(item);
				}
			}
		}
		
		return sceneList;
	}
}
