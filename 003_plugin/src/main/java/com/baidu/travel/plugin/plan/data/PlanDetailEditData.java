/*
 * Saves edits to an existing plan. setParams supplies the edited PlanDetail and the ids of the
 * days to remove, and getParams sends the whole day list as Gson JSON together with those ids.
 * Device identification is added when the plan has no user id. Because of this order, setParams
 * must run before the request is built.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class PlanDetailEditData extends LvyouData {
	/**
	 * Must be set through setParams before getParams or getPostUrlParams run, since both
	 * dereference it.
	 */
	private PlanDetail mData;
	private String[] mDeleteDay;

	public PlanDetailEditData(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * @param data
	 * @param deleteDay ids of the days to delete
	 */
	public void setParams(PlanDetail data, List<String> deleteDay) {
		mData = data;
		// The list is copied into an array, so later changes to the caller's list do not affect
		// the request. A null list would throw here.
		int size = deleteDay.size();
		mDeleteDay = new String[size];
		for (int i = 0; i < size; ++i){
			mDeleteDay[i] = deleteDay.get(i);
		}
	}

	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(182);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		
		Gson gson = new Gson();
		// The full day list is serialized to one JSON string and sent as the content field.
		String day_list = gson.toJson(mData.day_list);
		params.put("content", day_list);
		params.put("pl_trip_ids[]", mDeleteDay);
		params.put("pl_id", mData.pl_id);
		
		return params;
	}
	
	@Override
	protected DataRequestParam getPostUrlParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("apiv", "v2");
		// A plan with no user or an empty uid is treated as device-owned and gets the device id
		// and MD5 code; plans with a user id send only apiv.
		if (mData.user == null || SafeUtils.safeStringEmpty(mData.user.uid)) {
			params.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
			params.put("devCODE", MD5Util.encode(DeviceInfo.getIMEI()
					+ DeviceInfo.getMd5MacAddress() + "YOUR_APP_KEY"));
		}
		
		return params;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			JSONObject object = task.getObject();
			if (object != null) {
				updateStatus(task, DATA_SUCCESS, 0);
			} else {
				updateStatus(task, DATA_NET_ERROR,
						20482);
			}
		}
	}
}
