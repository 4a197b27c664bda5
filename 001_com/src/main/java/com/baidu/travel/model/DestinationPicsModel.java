/*
 * Parses a JSON list of destination pictures with Gson into PicItem entries holding the URL, cover
 * flag and pixel size.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.StringUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

public class DestinationPicsModel implements Serializable {

	private static final long serialVersionUID = -366682338430383815L;
	public ArrayList<PicItem> list;
	
	/**
	 * 从json字符串获取目的地相关图片数据
	 */
	public static DestinationPicsModel parseFromJson(String result) {
		if (!StringUtils.isEmpty(result)) {
			Gson gson = new Gson();
			com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new StringReader(result));
			// Lenient mode lets Gson accept relaxed JSON, such as unquoted names, that strict
			// parsing rejects.
			reader.setLenient(true);
			try {
				return gson.fromJson(reader, DestinationPicsModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached both for empty input and after a parse failure, so callers see null in either
		// case.
		return null;
	}
	
	public static class PicItem implements Serializable {
		public String pic_url;
		public int is_cover;
		public int width;
		public int height;
	}
	
}
