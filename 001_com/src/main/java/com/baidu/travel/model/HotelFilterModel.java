/*
 * Holds a hotel filter configuration as Gson maps it. The JSON filter array becomes filters, and
 * each FilterModel pairs a key with its list of FilterValue options. Each option carries a value,
 * a display name, a description, and the sort field and sort direction it applies.
 */
package com.baidu.travel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelFilterModel implements Serializable {

	private static final long serialVersionUID = -2667617755954913232L;

	public static final String TYPE_ROOM = "room";
	public static final String TYPE_PRICE = "price";
	public static final String TYPE_LEVEL = "level";
	public static final String TYPE_AREA = "area";
	public static final String TYPE_SORT = "sort";

	@SerializedName("filter")
	public ArrayList<FilterModel> filters;

	public static class FilterModel implements Serializable {
		private static final long serialVersionUID = 6593304598917818910L;

		public String key;
		@SerializedName("list")
		public ArrayList<FilterValue> values;
	}

	public static class FilterValue implements Serializable {
		private static final long serialVersionUID = -4194028313089446448L;

		public String value;
		public String name;
		public String desc;
		@SerializedName("sort_by")
		public String sortBy;//排序字段
		@SerializedName("sort_type")
		public String sortType;//排序方式
	}
}
