/*
 * Holds a filter-tag response decoded with Gson: errno, msg and a Data block of tags, sort options
 * and hotel tags. fromJson decodes the whole envelope, while fromJsonEx decodes only the Data part
 * into a new FilterTags. The lookup methods scan data.tags by tag id. convertFilterTags turns the
 * tags and sorts into two FilterTag tabs, and chosen reads the first item of each tab back out.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class FilterTags {
	public int errno;
	public String msg;
	public Data data;
	public static class TagItem
	{
		public String tag_id;
		public String tag_name;
		public int count;
    }
	public static class SortItem
	{
		public String sort_field;
		public String sort_name;
	}
	
	public static class Data
	{
		public TagItem[] tags;
		public SortItem[] sorts;
		public AllForeignHotelListVo.TagsVo[] hotelTags;
	}
	
	/**
	 * Returns the name of the first tag whose id has the same characters as tagid, or null for a
	 * null id or no match. data must be non-null because it is dereferenced.
	 */
	public String  getTagNameById(String tagid)
	{
		if(tagid == null)
			return null;
		  if(data.tags != null && data.tags.length>0)
		  {
			  for(int j=0;j<data.tags.length;j++)
			  {
				  if(data.tags[j].tag_id != null && data.tags[j].tag_id.contentEquals(tagid))
					  return data.tags[j].tag_name;    
			  }
		  }		
		  return null;
	}
	
	/**
	 * Same scan as getTagNameById, returning the first match's count and 0 when there is no match.
	 */
	public int getCountByTag(String tagid)
	{
		int count = 0;
		if(tagid == null)
			return count;
		  if(data.tags != null && data.tags.length>0)
		  {
			  for(int j=0;j<data.tags.length;j++)
			  {
				  if(data.tags[j].tag_id != null && data.tags[j].tag_id.contentEquals(tagid))
					  return data.tags[j].count;    
			  }
		  }		
		  return count;
	}
	
	/**
	 * The two filter-bar tabs, a type tab (mTagType 0) with one item per tag and a sort tab
	 * (mTagType 1) with one item per sort entry, each item keeping its TagItem or SortItem as data.
	 * data must be non-null.
	 */
	public List<FilterTag> convertFilterTags(String typeName, String sortName) {
		FilterTag type = new FilterTag();
		type.mName = typeName;
		type.mTagType = 0;
		type.mTags = new ArrayList<FilterTagItem>();
		if (data.tags != null) {
			for (TagItem t : data.tags) {
				FilterTagItem item = new FilterTagItem();
				item.mName = t.tag_name;
				item.mData = t;
				type.mTags.add(item);
			}
		}
		FilterTag sort = new FilterTag();
		sort.mName = sortName;
		sort.mTagType = 1;
		sort.mTags = new ArrayList<FilterTagItem>();
		if (data.sorts != null) {
			for (SortItem s : data.sorts) {
				FilterTagItem item = new FilterTagItem();
				item.mName = s.sort_name;
				item.mData = s;
				sort.mTags.add(item);
			}
		}
		List<FilterTag> tabs = new ArrayList<FilterTag>();
		tabs.add(type);
		tabs.add(sort);
		return tabs;
	}

	/**
	 * The choice in the tabs that convertFilterTags builds: the first item of each, as the type's
	 * tag id (null when none) and the sort field (defaultSort when none).
	 */
	public static String[] chosen(List<FilterTag> tabs, String defaultSort) {
		String type = null;
		String sort = defaultSort;
		// A later tab of the same type overrides an earlier one. For example, tabs built from tags
		// [t1, t2] and an empty sort list give {t1.tag_id, defaultSort}, because the empty tab is
		// skipped.
		for (FilterTag tab : tabs) {
			if (tab.mTags == null || tab.mTags.isEmpty()) {
				continue;
			}
			Object item = tab.mTags.get(0).mData;
			// The instanceof checks skip tabs whose first item carries data that convertFilterTags
			// did not put there.
			if (tab.mTagType == 0 && item instanceof TagItem) {
				type = ((TagItem) item).tag_id;
			} else if (tab.mTagType == 1 && item instanceof SortItem) {
				sort = ((SortItem) item).sort_field;
			}
		}
		return new String[] { type, sort };
	}

	public static FilterTags fromJson(String strData)
	{
		FilterTags filteredInfo = null;
		Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(strData));
        // A lenient reader accepts relaxed JSON syntax that Gson would otherwise reject.
        reader.setLenient(true);
		try{
			filteredInfo = gson.fromJson(reader, FilterTags.class);
		} catch(JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		catch(JsonIOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// null when decoding threw; every exception inside the try is printed and swallowed.
		return filteredInfo;
	}
		
	/**
	 * Never returns null; if decoding fails, data stays null, so callers must check data before
	 * using the lookup methods.
	 */
	public static FilterTags fromJsonEx(String strData)
	{
		FilterTags tags = new FilterTags();
		Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(strData));
        reader.setLenient(true);
		try{
			tags.data = gson.fromJson(reader, Data.class);
		} catch(JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		catch(JsonIOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return tags;
	}

	
	
}
