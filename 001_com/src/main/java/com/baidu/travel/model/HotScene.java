/*
 * Turns a scene listing response into model objects. praserFromJson reads paging numbers, an
 * optional filter-tag block and the scene_list array, and builds each HotSceneItem through
 * loadFromJson, which also builds an optional PackageInfo. The resulting HotSceneList is the kind
 * of value the data field of the HotScene envelope holds beside errno and msg.
 */
package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotScene implements Serializable {

	private static final long serialVersionUID = 3546585239266896832L;

	public int errno;
	public String msg;
	public HotSceneList data;

	/**
	 * Returns the inner list, not a HotScene. A missing or empty scene_list leaves scene_list null
	 * rather than an empty array; otherwise the array has one slot per JSON element, in the same
	 * order.
	 */
	public static HotSceneList praserFromJson(JSONObject obj) {
		HotSceneList list = new HotSceneList();
		list.pn = JsonHelper.getInt(obj, "pn");
		list.rn = JsonHelper.getInt(obj, "rn");
		list.total = JsonHelper.getInt(obj, "total");

		JSONObject obj1 = JsonHelper.getJsonObject(obj, "filtertaglist");
		// The block is handed to FilterTags.fromJsonEx as its string form; without it filterTags
		// stays null.
		list.filterTags = null;
		if (obj1 != null)
			list.filterTags = FilterTags.fromJsonEx(obj1.toString());

		JSONArray array = JsonHelper.getJsonArray(obj, "scene_list");
		if (array != null && array.length() > 0) {
			HotSceneItem[] items = new HotSceneItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				HotSceneItem item = HotSceneItem.loadFromJson(JsonHelper
						.getJsonObjectAt(array, i));
				if (item != null)
					items[i] = item;
			}
			list.scene_list = items;
		}
		return list;
	}

	public static class HotSceneItem implements Serializable {
		private static final long serialVersionUID = -1262634583747904289L;
		public String sid;
		public String sname;
		public String enname;
		public String scene_layer;
		public String parent_sid;
		public String pic_url;
		public String map_x;
		public String map_y;
		public String distance;//距离
		public int going_count;
		public int gone_count;
		public String abs;
		public String desc;
		public String tag;
		public int is_unmissable;
		public int view_count;
		public String type;
		public String ota;
		public int downloadCount;
		public PackageInfo package_info;
		public int rank;

		/**
		 * Coordinates arrive as strings: "116.4" gives 116.4, while text that is not a number
		 * gives 0.0 instead of throwing. getY and getDistance use the same fallback.
		 */
		public double getX() {
			double retValue = 0.0;
			try {
				retValue = Double.valueOf(map_x);
			} catch (NumberFormatException e) {
			}
			return retValue;
		}

		public double getY() {
			double retValue = 0.0;
			try {
				retValue = Double.valueOf(map_y);
			} catch (NumberFormatException e) {
			}
			return retValue;
		}

		/**
		 * The rate is the view count as a double, so 120 views gives 120.0.
		 */
		public double getRate() {
			return (double) view_count;
		}

		public double getDistance() {
			double dist = 0.0d;
			try {
				dist = Double.valueOf(distance);
			} catch (NumberFormatException e) {
			}
			return dist;
		}

		static HotSceneItem loadFromJson(JSONObject obj) {
			HotSceneItem item = new HotSceneItem();
			item.sid = JsonHelper.getString(obj, "sid");
			item.sname = JsonHelper.getString(obj, "sname");
			item.enname = JsonHelper.getString(obj, "enname");
			item.scene_layer = JsonHelper.getString(obj, "scene_layer");
			item.parent_sid = JsonHelper.getString(obj, "parent_sid");
			item.pic_url = JsonHelper.getString(obj, "pic_url");
			item.distance = JsonHelper.getString(obj, "distance");
			item.map_x = JsonHelper.getString(obj, "map_x");
			item.map_y = JsonHelper.getString(obj, "map_y");
			item.going_count = JsonHelper.getInt(obj, "going_count");
			item.gone_count = JsonHelper.getInt(obj, "gone_count");
			item.abs = JsonHelper.getString(obj, "abstract");
			item.desc = JsonHelper.getString(obj, "desc");
			item.tag = JsonHelper.getString(obj, "tag");
			item.is_unmissable = JsonHelper.getInt(obj, "is_unmissable");
			item.view_count = JsonHelper.getInt(obj, "view_count");
			// type is not read from JSON; it copies tag.
			item.type = item.tag;
			item.ota = JsonHelper.getString(obj, "ota");
			// org.json's optInt yields 0 when download_count is missing or not a number.
			item.downloadCount = obj.optInt("download_count");
			item.package_info = PackageInfo.loadFromJson(JsonHelper.getJsonObject(obj, "package_info"));
			item.rank = JsonHelper.getInt(obj, "rank");
			return item;
		}
	}

	public static class HotSceneList implements Serializable {

		private static final long serialVersionUID = 2989677205605970168L;
		public int pn;
		public int rn;
		public int total;
		public HotSceneItem[] scene_list;
		public FilterTags filterTags;

		/**
		 * Counts items whose tag equals the given text exactly; a null tag counts every item, and
		 * a null or empty list gives 0. With tags a, b, a and tag "a", the result is 2.
		 */
		public int getCountByTag(String tag) {
			int count = 0;
			if (scene_list == null || scene_list.length <= 0)
				return 0;
			if (tag == null)
				return scene_list.length;

			for (HotSceneItem item : scene_list) {
				if (item.tag != null && item.tag.contentEquals(tag))
					count += 1;
			}

			return count;
		}

	}

	public static class PackageInfo implements Serializable {

		private static final long serialVersionUID = 972998321352914476L;
		public boolean packageExist;
		public long packageSize;
		public String url;

		/**
		 * Returns null when there is no package_info object, so package_info on an item can be
		 * null. Only a package_exist of 1 sets packageExist.
		 */
		static PackageInfo loadFromJson(JSONObject obj) {
			PackageInfo info = null;
			if (obj != null) {
				info = new PackageInfo();
				info.packageExist = obj.optInt("package_exist") == 1;
				info.packageSize = obj.optLong("package_size");
				info.url = obj.optString("package_url");
			}
			return info;
		}
	}
}
