/*
 * Asks the server how many temporary plans belong to this device, identifying the device only by
 * IMEI and hashed MAC. It reads the count from the reply and exposes it through getCount.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

import org.json.JSONObject;

public class PlanTempCountData extends LvyouData {

	private Context mContext;
	private int count;
	public PlanTempCountData(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(235);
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
				// optInt gives 0 when count is missing or not numeric, so such a reply is still
				// reported as success with a count of 0.
				count = object.optInt("count", 0);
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
