/*
 * Parses a route list response into RouteList, then Data, Route, RouteDetail and RouteScene,
 * reading "desc", "list" and "path" arrays along the way. The string overload builds a JSONObject
 * and passes it to the object overload. The private parser overloads then each fill one level. The
 * domain argument is used only as a prefix for each route's pic_url. The nested RouteDetail here
 * is a different class from the RouteDetail model in the same package.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteList implements Serializable{

	private static final long serialVersionUID = -5102007164851284545L;
	
	public int errno;
	public String msg;
	public Data data;
	
	/**
	 * Null or empty text gives null. Malformed JSON throws JSONException from the JSONObject
	 * constructor.
	 */
	public static RouteList getRouteListFromJson(String jsonString, String domain) throws JSONException {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		return getRouteListFromJson(new JSONObject(jsonString), domain);
	}
	
	public static RouteList getRouteListFromJson(JSONObject res, String domain) {
		RouteList routeList = null;
		if (res == null) {
			return routeList;
		}
		routeList = new RouteList();
		routeList.errno = res.optInt("errno");
		routeList.msg = res.optString("msg");
		// Accepts both wrapped and bare responses. Without a "data" object, the top-level object
		// itself is read for "desc" and "list".
		JSONObject data = res.optJSONObject("data");
		if (data == null) {
			data = res;
		}
		if (data != null) {
			routeList.data = new Data();
			routeList.data.desc = data.optString("desc");
			JSONArray jsonArray = data.optJSONArray("list");
			// list stays null, not empty, when the array is missing or has no entries.
			if (jsonArray != null && jsonArray.length() != 0) {
				routeList.data.list = new ArrayList<Route>();
				for (int i=0;i<jsonArray.length();i++) {
					// The cast requires each element to be a JSON object. A null result is
					// skipped, so the list may hold fewer routes than the array.
					JSONObject obj = (JSONObject)jsonArray.opt(i);
					if (obj == null) {
						continue;
					}
					Route r = new Route();
					parser(r, obj, domain);
					routeList.data.list.add(r);
				}
			}
		}
		return routeList;
	}
	
	private static void parser(Route r, JSONObject obj, String domain) {
		if (obj == null || r == null) {
			return;
		}
		r.Key = obj.optString("key");
		r.keyword = obj.optString("keyword");
		r.desc = obj.optString("desc");
		String pic = obj.optString("pic_url");
		// The domain is concatenated with no separator added, so domain "D" and "a.jpg" give
		// "Da.jpg". An empty pic_url becomes "" instead of the bare domain.
		if (!TextUtils.isEmpty(pic)) {
			r.pic_url = domain+pic;
		}else {
			r.pic_url = "";
		}
		JSONArray jsonArray = obj.optJSONArray("path");
		if (jsonArray != null && jsonArray.length()>0) {
			r.path = new ArrayList<RouteDetail>();
			for (int i=0;i<jsonArray.length();i++) {
				JSONObject rd = (JSONObject)jsonArray.opt(i);
				if (rd == null) {
					continue;
				}
				RouteDetail mRouteDetail = new RouteDetail();
				parser(mRouteDetail, rd);
				r.path.add(mRouteDetail);
			}
		}
	}
	
	/**
	 * Reads the "dinning" key into the dining field. obj must be non-null, which the caller's loop
	 * ensures.
	 */
	private static void parser(RouteDetail routeDetail, JSONObject obj){
		routeDetail.desc = obj.optString("desc");
		routeDetail.accordination = obj.optString("accordination");
		routeDetail.dining = obj.optString("dinning");
		routeDetail.tips = obj.optString("tips");
		JSONArray jsonArray = obj.optJSONArray("path");
		if (jsonArray != null && jsonArray.length()>0) {
			routeDetail.path = new ArrayList<RouteScene>();
			for (int i=0;i<jsonArray.length();i++) {
				JSONObject rd = (JSONObject)jsonArray.opt(i);
				if (rd == null) {
					continue;
				}
				RouteScene mRouteScene = new RouteScene();
				parser(mRouteScene, rd);
				routeDetail.path.add(mRouteScene);
			}
		}
	}
	
	private static void parser(RouteScene routeScene, JSONObject obj){
		routeScene.sid = obj.optString("sid");
		routeScene.sname = obj.optString("sname");
		routeScene.surl = obj.optString("surl");
		// optDouble returns NaN for a missing or non-numeric key, and the result is boxed, so
		// map_x and map_y are never null after parsing.
		routeScene.map_x = obj.optDouble("map_x");
		routeScene.map_y = obj.optDouble("map_y");
	}
	
    public static class Data implements Serializable{
		
		private static final long serialVersionUID = 5973937396266343933L;
		
		public String desc;
		public ArrayList<Route> list;
		
	}
    
	public static class Route implements Serializable {
		
		private static final long serialVersionUID = -6188823622624197124L;
		
		public String keyword;
		public String desc;
		public String Key;
		public String pic_url;
		public ArrayList<RouteDetail> path;
	}
    
	public static class RouteDetail implements Serializable{
		
		private static final long serialVersionUID = -4417480775657139088L;
		
		public String desc;
		public String accordination;
		public String dining;
		public String tips;
		public ArrayList<RouteScene> path;
	}
	
	public static class RouteScene implements Serializable{
		
		private static final long serialVersionUID = -727502807608609466L;
		
		public String sid;
		public String sname;
		public String surl;
		public Double map_x;
		public Double map_y;
	}
	
	public static class Uploader{
		public String upload_uid;
		public String upload_uname;
		public int width;
		public int heigth;
	}
 }
