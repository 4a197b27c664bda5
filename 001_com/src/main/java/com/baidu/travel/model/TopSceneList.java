/*
 * Turns a paged scene-list response into SceneItem objects. loadSceneList reads the paging
 * counters and parses both the scene_list and favorite_list arrays through SceneItem.parse,
 * skipping slots that are not objects. SceneItem.parse maps one scene object field by field and
 * builds the tag lists and an optional SceneRemark. SurroundRecommendModel also calls it to turn a
 * recommendation card into a scene.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopSceneList {
	
	/**
	 * 当前页码
	 */
	public int pn;
	
	/**
	 * 请求返回条目数
	 */
	public int rn;
	
	/**
	 * 服务器返回该页包含的条目
	 */
	public int nn;
	
	/**
	 * 符合条件的总条目数
	 */
	public int total;
	
	/**
	 * top100景点
	 */
	public ArrayList<SceneItem> mTopSceneList;
	
	public ArrayList<SceneItem> mFavoriteList;
	
	public static class SceneItem implements Serializable {

		private static final long serialVersionUID = -9116432691748545020L;

		/**
		 * 景点ID
		 */
		public String sid;

		/**
		 * 景点名称
		 */
		public String sname;

		/**
		 * 景点等级（1：国家 2：省份 3：城市 4：景区 6：其他 7：国外）
		 */
		public int scene_layer;

		/**
		 * 所在父景点ID
		 */
		public String parent_sid;

		/**
		 * 封面图片
		 */
		public String pic_url;

		/**
		 * 与用户当前距离(单位：米) （仅当请求参数中包含用户位置坐标时有效）
		 */
		public int distance;

		/**
		 * 百度地图定位点地图坐标
		 */
		public double map_x;
		public double map_y;

		/**
		 * OTA标识（1-9标示该景点已和OTA合作。 0-表示该景点未支持OTA预订）
		 */
		public int ota;

		/**
		 * 票价
		 */
		public int price;
		public int origin_price;

		/**
		 * 简介
		 */
		public String abs;

		/**
		 * 全部介绍
		 */
		public String desc;

		/**
		 * 标签
		 */
		public ArrayList<String> tags;

		/**
		 * 信息标签
		 */
		public ArrayList<String> new_tags;

		/**
		 * 介绍标签（优势或特征）
		 */
		public ArrayList<String> tag_detail;
		
		/**
		 * 点评总数
		 */
		public int remark_count;
		
		/**
		 * 平均评分
		 */
		public double avg_remark_score;
		
		/**
		 * 去过总数
		 */
		public int going_count;

		public SceneRemark remark;

		public static SceneItem parse(JSONObject json) {
			// A null object yields null, and loadSceneList relies on this to skip array slots that
			// are not JSON objects.
			if (null == json)
				return null;

			SceneItem item = new SceneItem();
			item.sid = json.optString("sid");
			item.sname = json.optString("sname");
			item.scene_layer = json.optInt("scene_layer");
			item.parent_sid = json.optString("parent_sid");
			item.pic_url = json.optString("pic_url");
			item.distance = json.optInt("distance");
			// optDouble without a default gives NaN when map_x or map_y is absent, unlike
			// avg_remark_score below, which defaults to 0.
			item.map_x = json.optDouble("map_x");
			item.map_y = json.optDouble("map_y");
			// The JSON key here is abstract, while the field is named abs.
			item.abs = json.optString("abstract");
			item.desc = json.optString("desc");

			JSONArray jsonTags = json.optJSONArray("tags");
			// tags and new_tags become an empty list for an empty array and stay null when the key
			// is absent or not an array; non-string elements are stored as text through optString.
			if (null != jsonTags) {
				item.tags = new ArrayList<String>();
				for (int i = 0; i < jsonTags.length(); ++i) {
					String tag = jsonTags.optString(i);
					item.tags.add(tag);
				}
			}

			JSONArray jsonNewTags = json.optJSONArray("new_tags");
			if (null != jsonNewTags) {
				item.new_tags = new ArrayList<String>();
				for (int i = 0; i < jsonNewTags.length(); ++i) {
					String newTag = jsonNewTags.optString(i);
					item.new_tags.add(newTag);
				}
			}

			JSONArray jsonTagDetail = json.optJSONArray("tag_detail");
			// Unlike the two lists above, tag_detail also stays null for an empty array, so
			// callers only need to test it for null.
			if (null != jsonTagDetail && jsonTagDetail.length() > 0) {
				item.tag_detail = new ArrayList<String>();
				for (int i = 0, n = jsonTagDetail.length(); i < n; ++i) {
					String tagDetail = jsonTagDetail.optString(i);
					item.tag_detail.add(tagDetail);
				}
			}

			item.remark_count = json.optInt("remark_count");
			item.ota = json.optInt("ota");
			item.price = json.optInt("price");
			item.origin_price = json.optInt("origin_price");
			item.avg_remark_score = json.optDouble("avg_remark_score", 0);
			item.going_count = json.optInt("going_count");
			
			JSONObject remark = (JSONObject) json.opt("remark");
			if (null != remark) {
				// A remark is kept only when its uid is non-empty; without one, item.remark stays
				// null even if the other remark keys are present.
				String objUid = remark.optString("uid", null);

				if (null != objUid && objUid.length() > 0) {
					item.remark = new SceneRemark();
					item.remark.uid = objUid;
					item.remark.uname = remark.optString("uname");
					item.remark.avatar_pic = remark.optString("avatar_pic");
					// The JSON key is words, stored into the field word.
					item.remark.word = remark.optString("words");
				}
			}

			return item;
		}
	}

	public static class SceneRemark {
		public String uid;

		public String uname;

		public String avatar_pic;

		public String word;
	}
	
	/**
	 * json must be non-null. Both lists are always created, so an absent array yields an empty
	 * list rather than null, and missing counters read as 0.
	 */
	public static TopSceneList loadSceneList(JSONObject json) {
		TopSceneList sceneInfo = new TopSceneList();
		
		sceneInfo.pn = json.optInt("pn");
		sceneInfo.rn = json.optInt("rn");
		sceneInfo.nn = json.optInt("nn");
		sceneInfo.total = json.optInt("total");
		
		sceneInfo.mTopSceneList = new ArrayList<SceneItem>();
		
		JSONArray jsonSceneList = json.optJSONArray("scene_list");
		if (null != jsonSceneList && jsonSceneList.length() > 0) {
			for (int i = 0; i < jsonSceneList.length(); ++i) {
				// optJSONObject returns null for a slot that is not an object; parse turns that
				// into null, and the check below drops it.
				SceneItem sceneItem = SceneItem.parse(jsonSceneList.optJSONObject(i));
				if (null != sceneItem) {
					sceneInfo.mTopSceneList.add(sceneItem);
				}
			}
		}
		
		sceneInfo.mFavoriteList = new ArrayList<SceneItem>();
		JSONArray favoriteSceneList = json.optJSONArray("favorite_list");
		if (null != favoriteSceneList && favoriteSceneList.length() > 0) {
			for (int i = 0; i < favoriteSceneList.length(); ++i) {
				SceneItem sceneItem = SceneItem.parse(favoriteSceneList.optJSONObject(i));
				if (null != sceneItem) {
					sceneInfo.mFavoriteList.add(sceneItem);
				}
			}
		}
		
		return sceneInfo;
	}
}
