/*
 * Fetches the temporary plans stored for this device, identified by device id and an MD5 code. It
 * reads the total count and turns each entry of the list array into a PlanListItem through Gson.
 * Callers read planList, which stays null when the reply has no list array, and getCount.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanTempListData extends LvyouData {

	private Context mContext;
	private int count = 0;
	/**
	 * Replaced by a fresh PlanList on each download that contains a list array; otherwise it keeps
	 * its earlier value.
	 */
	public PlanList planList;
	public PlanTempListData(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(236);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
		params.put("devCODE", MD5Util.encode(DeviceInfo.getIMEI()
				+ DeviceInfo.getMd5MacAddress() + "YOUR_APP_KEY"));
		return params;
	}
	
	public int getCount() {
		return count;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject object = task.getObject();
		if (object != null) {
			try {
				// Defaults to 0 when count is absent, independent of how many items the list
				// holds.
				count = object.optInt("count", 0);
				JSONArray array = object.optJSONArray("list");
				if (array != null) {
					planList = new PlanList();
					planList.plan_list = new ArrayList<PlanList.PlanListItem>();
					for (int i = 0; i < array.length(); i++) {
						// Each element's JSON text is re-parsed by Gson. An exception here reports
						// an error but leaves the items already added in planList.
						planList.plan_list.add(new Gson().fromJson(array.get(i).toString(), PlanList.PlanListItem.class));
					}
				}
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR,
						20482);
				e.printStackTrace();
			}
		} else {
			updateStatus(task, DATA_NET_ERROR,
					20482);
		}
	}

}
