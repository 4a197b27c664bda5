/*
 * Plain data holder for a city's highlight list and description, with one item class for each
 * highlighted scene.
 */
package com.baidu.travel.model;

import java.util.List;

public class CityHighlight {
	public List<HighlightItem> highlight_list;
	public String desc;

	public static class HighlightItem {
		public String sid;
		public String sname;
		public String pic_url;
		public String desc;
		public String title;
	}
}
