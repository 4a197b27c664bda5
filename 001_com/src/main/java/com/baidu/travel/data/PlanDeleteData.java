/*
 * Deletes a plan by id, sending the user's bdstoken. For temporary plans it also adds a device
 * identity to the POST URL. The outcome comes only from the response error code.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

public class PlanDeleteData extends LvyouData {

	private static final long serialVersionUID = 6343061298215909257L;
	private String pl_id;
	private boolean isTemp;

	/**
	 * With this constructor isTemp keeps its default of false, so no device identity is sent.
	 */
	public PlanDeleteData(Context context, String planId) {
		super(context);
		pl_id = planId;
	}

	public PlanDeleteData(Context context, String planId, boolean isTempPlan) {
		super(context);
		pl_id = planId;
		isTemp = isTempPlan;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(189);
	}

	public String getPlanId() {
		return pl_id;
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("pl_id", pl_id);
		// The token is read from the app-wide context rather than the one passed to the
		// constructor.
		params.put("bdstoken", UserCenterManager.getBdsToken(BaiduTravelApp.getContext()));
		return params;
	}

	@Override
	protected DataRequestParam getPostUrlParams() {
		DataRequestParam params = new DataRequestParam();
		if (isTemp) {
			// Same scheme as plan creation: the IMEI followed by the MD5 of the MAC address, and
			// an MD5 of that string with a fixed suffix.
			params.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
			params.put("devCODE", MD5Util.encode(
					new StringBuilder(DeviceInfo.getIMEI()).append(DeviceInfo.getMd5MacAddress()).append("YOUR_DEVICE_CODE_SALT").toString()));
		}
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		// 返回前端错误码=0，则表示成功
		if (task.getResponseError() == 0) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}

	}

}
