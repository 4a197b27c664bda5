/*
 * Holds one page of category entries with pn, rn and total, and parses it from JSON with Gson.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

public class CateStrategyDataModel implements Serializable{

	private static final long serialVersionUID = -5179833127917630822L;
	
	public int pn;
	public int rn;
	public int total;
	public ArrayList<CateEntity> list;
	
	public static class CateEntity implements Serializable {

		private static final long serialVersionUID = 2848259272593476275L;
		
		public String desc;
		public String key;
		public String name;
		public String pic_url;
		public int total;
		public int bk_sid;
	}
	
	/**
	 * Returns null when StringUtils.isEmpty reports the input empty or when Gson throws; the
	 * reader is lenient, and Gson matches keys to fields by name, so each JSON key must equal a
	 * field name such as bk_sid.
	 */
	public static CateStrategyDataModel parseFromJson(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		
		Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);

        try {
        	
        	return gson.fromJson(reader, CateStrategyDataModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return null;
	}

}
