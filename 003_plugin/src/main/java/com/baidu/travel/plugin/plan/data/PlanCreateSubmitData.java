/*
 * Sends the chosen departure, destinations, start month and per-destination day counts to the
 * server, and keeps the plan id the server returns. One flag picks which endpoint is used and
 * whether device identification is added to the POST URL. The other flag is sent inverted as the
 * automatic-planning switch. getPlanId is meaningful only after DataDownloaded has run with a
 * reply that carries a non-empty pl_id.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;
import com.baidu.travel.util.SafeUtils;

import org.json.JSONObject;

/**
 * This data is used to submit the select destinations and the selected month
 * and days to server, and then create a travel plan.
 * 
 */
public class PlanCreateSubmitData extends LvyouData {
	
	/**
	 * True when the user arranged the plan by hand; getParams turns this into auto_yesorno.
	 */
	public boolean mManually;
	private String mStartSid;
	/**
	 * Filled from the pl_id field of the response; before any download it is null.
	 */
	private String mPlanId;
	private String[] mDestinations;
	private int mStartMonth;
	private int[] mDayCount;
	public boolean mIsTempPlan;
	
	public PlanCreateSubmitData(Context context, String sourceCity,
			String[] destinations, int startMonth, int[] dayCount, boolean manually, boolean isTempPlan) {
		super(context);
		mStartSid = sourceCity;
		mDestinations = destinations;
		mStartMonth = startMonth;
		mDayCount = dayCount;
		mManually = manually;
		mIsTempPlan = isTempPlan;
	}

	@Override
	public String getUrl() {
		// Temporary plans go to a separate endpoint from plans created for an account.
		return WebUrlConfig.getUrl(mIsTempPlan ? 237 : 186);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("start", mStartSid);
		params.put("destinations[]", mDestinations);
		params.put("start_month", String.valueOf(mStartMonth));
		params.put("days_arr[]", mDayCount);
		// The flag is inverted, so a manual plan sends 0 and an automatic plan sends 1.
		params.put("auto_yesorno", mManually ? 0 : 1);
		return params;
	}
	
	@Override
	protected DataRequestParam getPostUrlParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("apiv", "v2");
		if (mIsTempPlan) {
			params.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
			params.put("devCODE", MD5Util.encode(DeviceInfo.getIMEI()
					+ DeviceInfo.getMd5MacAddress() + "YOUR_APP_KEY"));
		}
		
		return params;
	}
	
	public String getPlanId() {
		return mPlanId;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		boolean success = false;
		JSONObject object = task.getObject();
		if (object != null) {
			mPlanId = object.optString("pl_id");
			if (!SafeUtils.safeStringEmpty(mPlanId)) {
				success = true;
			}
		}
		
		if (success) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}
}
