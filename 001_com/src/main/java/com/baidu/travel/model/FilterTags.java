package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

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
	 * data must be non-null. Returns the name of the first tag whose tag_id matches, or null when
	 * none matches or tagid is null.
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
	 * Same lookup as getTagNameById, but returns that tag's count, or 0 when nothing matches.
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
	 * Returns null when parsing fails. Errors are only printed, never thrown.
	 */
	public static FilterTags fromJson(String strData)
	{
		FilterTags filteredInfo = null;
		Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(strData));
        // Lenient mode also accepts JSON that is not strict, such as unquoted names.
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
		return filteredInfo;
	}
		
	/**
	 * Parses a bare Data object, not the errno/msg wrapper. Always returns an object, but its data
	 * is null when parsing fails.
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
