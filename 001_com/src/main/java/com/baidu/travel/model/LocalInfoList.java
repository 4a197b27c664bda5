/*
 * Builds a LocalInfoList by hand from an org.json object rather than through Gson. fromJson walks
 * the "list" array and copies each object's keys into a LocalInfoItem using the opt getters, which
 * never throw on a missing or mistyped key. The results are plain public fields that can be
 * changed after parsing.
 */
package com.baidu.travel.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the places around a scene: {"total", "list": [{"id", "parent_sid", "name", "desc",
 * "pic_url", "map_x", "map_y", "distance"}]}. map_x is the longitude, map_y the latitude, distance
 * in metres.
 */
public class LocalInfoList implements Serializable {
	private static final long serialVersionUID = 1L;

	public int total;
	public ArrayList<LocalInfoItem> list;

	/**
	 * Null for a null object; list is empty, not null, when "list" is missing.
	 */
	public static LocalInfoList fromJson(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		LocalInfoList result = new LocalInfoList();
		// total is the server's count and is not checked against the list; it is 0 when the key is
		// missing.
		result.total = obj.optInt("total");
		result.list = new ArrayList<LocalInfoItem>();
		JSONArray array = obj.optJSONArray("list");
		// The array != null test covers a missing "list" key. Entries that are not objects are
		// skipped, so list can be shorter than the array.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				LocalInfoItem info = new LocalInfoItem();
				info.id = item.optString("id");
				info.parent_sid = item.optString("parent_sid");
				info.name = item.optString("name");
				info.desc = item.optString("desc");
				info.pic_url = item.optString("pic_url");
				info.map_x = item.optDouble("map_x", 0);
				info.map_y = item.optDouble("map_y", 0);
				info.distance = item.optInt("distance");
				result.list.add(info);
			}
		}
		return result;
	}

	public static class LocalInfoItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String parent_sid;
		public String name;
		public String desc;
		public String pic_url;
		public double map_x;
		public double map_y;
		public int distance;
	}
}
