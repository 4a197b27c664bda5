/*
 * Sends a plan id and a start time to a request endpoint, and treats any delivered reply as
 * success. In temp mode it also adds device identification to the POST URL parameters. The fields
 * are read only when the base class asks for parameters, so any setter must run before the request
 * goes out.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

public class PlanUpdateStartTimeData extends LvyouData {
	private String mPlanId;
	/**
	 * getParams sends this as a decimal string, in whatever unit the caller passed.
	 */
	private long mStartTime;
	private boolean isTemp;

	public PlanUpdateStartTimeData(Context ctx, String pl_id, long time) {
		// The short constructor makes a non-temp request, which sends no device parameters.
		this(ctx, pl_id, time, false);
	}

	public PlanUpdateStartTimeData(Context ctx, String pl_id, long time,
			boolean isTemp) {
		super(ctx);
		mPlanId = pl_id;
		mStartTime = time;
		this.isTemp = isTemp;
	}

	public void setPlanId(String id) {
		mPlanId = id;
	}

	public void setTime(long time) {
		mStartTime = time;
	}

	public long getTime() {
		return mStartTime;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(167);
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// The reply body is never inspected, so any task that reaches here reports success.
		updateStatus(task, DATA_SUCCESS, 0);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("pl_id", mPlanId);
		p.put("start_time", String.valueOf(mStartTime));
		return p;
	}

	@Override
	protected DataRequestParam getPostUrlParams() {
		DataRequestParam p = new DataRequestParam();
		// deviceID is the IMEI joined with the MAC hash. devCODE is the MD5 of that same text plus
		// a fixed suffix. Without temp mode the URL parameter set stays empty.
		if (isTemp) {
			p.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
			p.put("devCODE", MD5Util
					.encode(DeviceInfo.getIMEI()
							+ DeviceInfo.getMd5MacAddress()
							+ "YOUR_DEV_CODE_SALT"));
		}
		return p;
	}
}
