/*
 * Fetches a user's footprint detail and builds a UserFootprint from it: overall travel counts,
 * share text, and the domestic and foreign lists of visited regions, each with its visited cities.
 * DataDownloaded replaces mUserFootprint with a fresh object on each response, then fills nested
 * parts only for JSON objects that are present. The domestic and foreign halves are parsed the
 * same way and differ only in the key names for the count and for the region id and name.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.User.TravelState;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.model.UserFootprint.City;
import com.baidu.travel.model.UserFootprint.FootPrint;
import com.baidu.travel.model.UserFootprint.ProvinceOrCountry;
import com.baidu.travel.model.UserFootprint.ShareInfo;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 足迹详情
 * 
 */
public class UserFootprintData extends LvyouData {
	private static final long serialVersionUID = 1856280332512011715L;

	private String uid;
	private UserFootprint mUserFootprint;

	public UserFootprintData(Context context, String uid) {
		super(context);
		this.uid = uid;
	}

	public UserFootprint getmUserFootprint() {
		return mUserFootprint;
	}

	public void setmUserFootprint(UserFootprint mUserFootprint) {
		this.mUserFootprint = mUserFootprint;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(207);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		if (uid != null) {
			params.put("uid", uid);
		}
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null && task.getObject() != null) {
			JSONObject obj = task.getObject();
			// A fresh object each time, so nothing from an earlier response carries over.
			mUserFootprint = new UserFootprint();
			// 出行基本信息
			JSONObject trave_state = obj.optJSONObject("travel_state");
			// travelState and shareInfo are always created, so callers get non-null objects even
			// when those keys are absent.
			mUserFootprint.travelState = new TravelState();
			if (trave_state != null) {
				mUserFootprint.travelState.city_count = trave_state
						.optInt("city_count");
				mUserFootprint.travelState.country_count = trave_state
						.optInt("country_count");
				mUserFootprint.travelState.travel_distance = trave_state
						.optLong("travel_distance");
				mUserFootprint.travelState.travel_rank = trave_state
						.optInt("travel_rank");
			}

			// 分享
			JSONObject share_info = obj.optJSONObject("share_info");
			mUserFootprint.shareInfo = new ShareInfo();
			if (share_info != null) {
				mUserFootprint.shareInfo.url = share_info.optString("url");
				mUserFootprint.shareInfo.title = share_info.optString("title");
				mUserFootprint.shareInfo.content = share_info
						.optString("content");

			}
			JSONObject travel_detail = obj.optJSONObject("travel_detail");
			// in_china and out_china are created together only when travel_detail exists; a
			// missing in_china or out_china object leaves that FootPrint's list unassigned.
			if (travel_detail != null) {
				mUserFootprint.in_china = new FootPrint();
				mUserFootprint.out_china = new FootPrint();
				JSONObject in_china = travel_detail.optJSONObject("in_china");
				if (in_china != null) {
					// item_count holds the province count here and the country count in the
					// foreign branch.
					mUserFootprint.in_china.item_count = in_china
							.optInt("province_count");
					mUserFootprint.in_china.city_count = in_china
							.optInt("city_count");
					mUserFootprint.in_china.list = new ArrayList<ProvinceOrCountry>();
					JSONArray array = in_china.optJSONArray("list");
					// The null check sits in the loop condition, so a missing list still leaves an
					// empty ArrayList in place.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject tmp = array.optJSONObject(i);
						UserFootprint.ProvinceOrCountry pro = new UserFootprint.ProvinceOrCountry();
						// Domestic entries use province_sid and province_sname as the region id
						// and name.
						pro.sid = tmp.optString("province_sid");
						pro.sname = tmp.optString("province_sname");
						pro.pic_url = tmp.optString("pic_url");
						pro.city_count = tmp.optInt("city_count");
						pro.city_list = new ArrayList<UserFootprint.City>();
						JSONArray city_tmp = tmp.optJSONArray("city_list");
						for (int j = 0; city_tmp != null
								&& j < city_tmp.length(); j++) {
							JSONObject city = city_tmp.optJSONObject(j);
							City city_obj = new City();
							city_obj.sid = city.optString("sid");
							city_obj.sname = city.optString("sname");
							city_obj.pic_url = city.optString("pic_url");
							// org.json's optDouble returns NaN for a missing key, so map_x and
							// map_y may be NaN.
							city_obj.map_x = city.optDouble("map_x");
							city_obj.map_y = city.optDouble("map_y");
							pro.city_list.add(city_obj);
						}
						mUserFootprint.in_china.list.add(pro);
					}
				}
				JSONObject out_china = travel_detail.optJSONObject("out_china");
				if (out_china != null) {
					mUserFootprint.out_china.item_count = out_china
							.optInt("country_count");
					mUserFootprint.out_china.city_count = out_china
							.optInt("city_count");
					mUserFootprint.out_china.list = new ArrayList<ProvinceOrCountry>();
					JSONArray array = out_china.optJSONArray("list");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject tmp = array.optJSONObject(i);
						UserFootprint.ProvinceOrCountry pro = new UserFootprint.ProvinceOrCountry();
						// Foreign entries read country_sid and country_sname into the same sid and
						// sname fields.
						pro.sid = tmp.optString("country_sid");
						pro.sname = tmp.optString("country_sname");
						pro.pic_url = tmp.optString("pic_url");
						pro.city_count = tmp.optInt("city_count");
						pro.city_list = new ArrayList<UserFootprint.City>();
						JSONArray city_tmp = tmp.optJSONArray("city_list");
						for (int j = 0; city_tmp != null
								&& j < city_tmp.length(); j++) {
							JSONObject city = city_tmp.optJSONObject(j);
							City city_obj = new City();
							city_obj.sid = city.optString("sid");
							city_obj.sname = city.optString("sname");
							city_obj.pic_url = city.optString("pic_url");
							city_obj.map_x = city.optDouble("map_x");
							city_obj.map_y = city.optDouble("map_y");
							pro.city_list.add(city_obj);
						}
						mUserFootprint.out_china.list.add(pro);
					}
				}
			}
			// Success is reported whenever the top-level object exists, even if none of the nested
			// keys were present.
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			// Code 0 goes with the error status, as in UserFootImgData.
			updateStatus(task, DATA_NET_ERROR, 0);
		}
	}
}
