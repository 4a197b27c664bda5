/*
 * Sends this device's id and MD5 code to the sync endpoint for temporary plans. Only the presence
 * of a JSON reply decides the status, and nothing is read from it.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

import org.json.JSONObject;

public class PlanTempSyncData extends LvyouData {

	private Context mContext;
	public PlanTempSyncData(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(238);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
		params.put("devCODE", MD5Util.encode(DeviceInfo.getIMEI()
				+ DeviceInfo.getMd5MacAddress() + "YOUR_APP_KEY"));
		return params;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject object = task.getObject();
		if (object != null) {
			try {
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
