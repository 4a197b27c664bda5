/*
 * Submits a new plan: departure sid, destinations, start month, days per destination and whether
 * it was set up by hand. It reads back the created pl_id. Temporary plans go to a different
 * endpoint and also send a device identity.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;
import com.baidu.travel.util.SafeUtils;

import org.json.JSONObject;

public class PlanCreateSubmitData extends LvyouData {

	private String mStartSid;
	private String[] mDestinations;
	private int mStartMonth;
	private int[] mDayCount;
	private String mPlanId;
	public boolean mManually;
	public boolean mIsTempPlan;

	public PlanCreateSubmitData(Context context, String startSid, String[] destinations, int startMonth, int[] dayCount,
			boolean manullySetup, boolean isTempPlan) {
		super(context);
		this.mStartSid = startSid;
		this.mDestinations = destinations;
		this.mStartMonth = startMonth;
		this.mDayCount = dayCount;
		this.mManually = manullySetup;
		this.mIsTempPlan = isTempPlan;
	}

	@Override
	public String getUrl() {
		// The temporary flag selects the endpoint index: 237 for temporary plans, 186 otherwise.
		return RequestHelper.getUrl(mIsTempPlan ? 237
				: 186);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("start", mStartSid);
		params.put("destinations[]", mDestinations);
		params.put("start_month", String.valueOf(mStartMonth));
		params.put("days_arr[]", mDayCount);
		// The flag is inverted: a manual setup sends 0 and an automatic one sends 1.
		params.put("auto_yesorno", mManually ? 0 : 1);
		return params;
	}

	@Override
	protected DataRequestParam getPostUrlParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("apiv", "v2");
		// For temporary plans, deviceID is the IMEI followed by the MD5 of the MAC address.
		// devCODE is the MD5 of that same string with a fixed suffix appended.
		if (mIsTempPlan) {
			params.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
			params.put("devCODE", MD5Util.encode(
					new StringBuilder(DeviceInfo.getIMEI()).append(DeviceInfo.getMd5MacAddress()).append("YOUR_DEVICE_CODE_SALT").toString()));
		}
		return params;
	}

	public String getPlanId() {
		return this.mPlanId;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject object = task.getObject();
		if (object != null) {
			mPlanId = object.optString("pl_id");
			// An empty or missing pl_id is treated as failure, even though mPlanId has already
			// been overwritten.
			if (!SafeUtils.safeStringEmpty(mPlanId)) {
				updateStatus(task, DATA_SUCCESS, 0);
				return;
			}
		}
		updateStatus(task, DATA_NET_ERROR, 20489);
	}

}
