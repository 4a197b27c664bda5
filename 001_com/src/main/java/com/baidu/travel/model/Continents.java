/*
 * Parses a continent list, in which each section names a continent and lists its countries, using
 * Gson with a lenient reader.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class Continents {

	// 表示洲的信息
	public static class ContinentSection {
		public String sname;
		public int count;
		public String sid;
		public ArrayList<CountryItem> list;
	}

	// 表示洲的每一项 国家
	public static class CountryItem {
		public String sname;
		/**
		 * Unlike the section's int count, a country's count is kept as a string.
		 */
		public String count;
		public String sid;
	}

	public List<ContinentSection> list;

	public static Continents fromJson(String json) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		Continents continents = null;
		try {
			continents = gson.fromJson(reader, Continents.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each caught exception is printed and leaves continents null, so callers receive null on
		// malformed JSON.
		return continents;
	}
}
