/*
 * Holds a nearby recommendation page with its scene list and two groups of tags. The convert
 * methods turn each TagList into a FilterWidget FilterTag for the filter UI. Groups from tag_list
 * get a leading "all" entry, while groups from default_tags do not.
 */
package com.baidu.travel.model;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;

import java.io.Serializable;
import java.util.ArrayList;

public class NearAllRecommend implements Serializable {
	public String sid;
	public String sname;
	public int is_rec;
	public int pn;
	public int rn;
	public int total;
	public ArrayList<SceneListItem> scene_list;
	public ArrayList<TagList> default_tags;
	public ArrayList<TagList> tag_list;

	public static class SceneListItem {
		public String sid;
		public String sname;
		public String parent_sid;
		public String abs_desc;
		public int remark_count;
		public int gone_count;
		public String pic_url;
		public int going_count;
		public int ticket_index;
		public int traffic_time;
		public long traffic_dist;
		public double map_x;
		public double map_y;
		public int distance;
	}

	public static class TagList {
		public String name;
		public int type_id;
		/**
		 * Package-private and read only through convertTagForFilter; it may be null.
		 */
		ArrayList<TagItem> list;
	}

	public static class TagItem {
		public String tag_id;
		public String name;

	}

	/**
	 * Returns null for null src; otherwise mTags is always non-null, even when src has no items.
	 */
	public FilterTag convertTagForFilter(TagList src, boolean needAll) {
		FilterTag target = null;
		if (src != null) {
			target = new FilterTag();
			target.mName = src.name;
			target.mTagType = src.type_id;
			target.mTags = new ArrayList<FilterWidget.FilterTagItem>();
			if (needAll) {
				FilterTagItem item = new FilterTagItem();
				// The label is the filter_all string followed by the group name, for example
				// filter_all's text plus "Area". A null mData marks this entry as not tied to any
				// tag.
				item.mName = BaiduTravelApp.getContext().getString(R.string.filter_all) + target.mName;
				item.mData = null;
				target.mTags.add(item);
			}
			if (src.list != null && src.list.size() > 0) {
				for (TagItem tagItem : src.list) {
					FilterTagItem item = new FilterTagItem();
					item.mName = tagItem.name;
					// Keeps the TagItem itself, so a chosen entry still gives access to its
					// tag_id.
					item.mData = tagItem;
					target.mTags.add(item);
				}
			}
		}
		return target;
	}

	/**
	 * Returns null when default_tags is null or empty. A null group inside the list adds a null
	 * entry, because the result of convertTagForFilter is added unchecked.
	 */
	public ArrayList<FilterTag> convertDefaultTags() {
		ArrayList<FilterTag> tags = null;
		if (default_tags != null && default_tags.size() > 0) {
			tags = new ArrayList<FilterWidget.FilterTag>();
			for (TagList tag : default_tags) {
				FilterTag filterTag = convertTagForFilter(tag, false);
				tags.add(filterTag);
			}
		}
		return tags;
	}

	/**
	 * The same as convertDefaultTags, but each group starts with the "all" entry. Two groups with
	 * three items each give two FilterTags of four entries.
	 */
	public ArrayList<FilterTag> convertTags() {
		ArrayList<FilterTag> tags = null;
		if (tag_list != null && tag_list.size() > 0) {
			tags = new ArrayList<FilterWidget.FilterTag>();
			for (TagList tag : tag_list) {
				FilterTag filterTag = convertTagForFilter(tag, true);
				tags.add(filterTag);
			}
		}
		return tags;
	}
}
