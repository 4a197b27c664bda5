/*
 * Models a category suggestion result as nested lists: Data holds ResultItem groups, and each
 * group gathers CategoryItem entries under a type and a total. fromJson always returns an instance
 * and fills only data, because it reads the whole JSON text as a Data object, so errno and msg
 * keep their defaults. CategoryItem also carries head, tail and parent markers, each with its own
 * setter and getter.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

public class CategoryPoiSug {
	
	public int errno;
	public String msg;
	public Data data;
	
	public static class Data {
		public ArrayList<ResultItem> result;
	}
	
	public static class ResultItem implements Serializable {
		private static final long serialVersionUID = 2960442759605806174L;
		
		public ArrayList<CategoryItem> list;
		public String type;
		public int total;
	}
	
	public static class CategoryItem implements Serializable {
		private static final long serialVersionUID = -7185387068959201878L;
		
		public String place_uid;
		public String sid;
		public String pl_id;
		public String type;
		public String name;
		public String surl;
		public String pic_url;
		public String parent_name;
		public String score;
		public String days;
		public int price;
		public String level;
		public String nid;
		public String user_nickname;
		public String remark_count;
		public String scene_layer;
		public String start_time;
		public String desc;
		public String comfort_desc;
		public String[] recommendation;
		public String[] path;
		
		/**
		 * Both flags default to false; they are set through setHeadFlag and setTailFlag and read
		 * through isHeadCategory and isTailCategory.
		 */
		private boolean isHead = false;
		private boolean isTail = false;
		private String parent_sid;
		
		public String getType() {
			return type;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
		public void setHeadFlag(boolean isHead) {
			this.isHead = isHead;
		}
		
		public boolean isHeadCategory() {
			return this.isHead;
		}
		
		public void setTailFlag(boolean isTail) {
			this.isTail = isTail;
		}
		
		public boolean isTailCategory() {
			return this.isTail;
		}
		
		public void setParentSID(String parentSID) {
			// An empty argument leaves any earlier parent SID in place rather than clearing it.
			if (!StringUtils.isEmpty(parentSID)) {
				this.parent_sid = parentSID;
			}
		}
		
		public String getParentSID() {
			return this.parent_sid;
		}
	}
	
	public static CategoryPoiSug fromJson(String json) {
		CategoryPoiSug sug = new CategoryPoiSug();
		// Null or empty input skips parsing and returns an instance whose data is null.
		if (json != null && json.length() > 0) {
			Gson gson = new Gson();
			JsonReader reader = new JsonReader(new StringReader(json));
			reader.setLenient(true);
			try {
				// Every exception type is swallowed, so malformed JSON also yields an instance
				// with data null; callers must null-check data, not the return value.
				sug.data = gson.fromJson(reader, Data.class);
			} catch (JsonSyntaxException e) {
			} catch (JsonIOException e) {
			} catch (Exception e) {
			}
		}
		return sug;
	}

}
