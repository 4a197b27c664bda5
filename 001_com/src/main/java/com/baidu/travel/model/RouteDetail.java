/*
 * Describes one entry of a route detail list. itemViewType says whether it is a header, a route
 * day or a pinned day title, and cells holds the matching content objects. The nested classes are
 * plain holders with no parsing.
 */
package com.baidu.travel.model;

import java.util.ArrayList;
import java.util.List;

public class RouteDetail {
	public static final int VIEW_TYPE_HEADER_CONTENT = 1;
	public static final int VIEW_TYPE_ROUTE_CONTENT = 2;
	public static final int VIEW_TYPE_PIN_TITLE = 3;
	public static final int MAX_VIEW_TYPE_COUNT = 4;

	public int itemViewType = VIEW_TYPE_HEADER_CONTENT;

	public String title;

	/**
	 * Declared as List of Object, so readers must check each element's class.
	 */
	public List<Object> cells = new ArrayList<Object>();

	public static class HeaderInfo {
		public String routeHighLight;
		public String routeSummary;
	}

	public static class Pin {
		public String day;
	}

	public static class RouteContent {
		public String day;
		public String dinning;
		public String accordination;
		public String tips;
		public String summary;
		public List<Place> route = new ArrayList<Place>();
	}
	
	public static class Place {
		public String sid;
		public String name;
		public double lat;
		public double lon;
		public boolean isScene;
	}
}
