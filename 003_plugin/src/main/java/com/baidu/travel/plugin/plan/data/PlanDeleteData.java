/*
 * Deletes one plan by its id. It sends the plan id with the user's bdstoken, and temporary plans
 * also carry device identification on the POST URL. The result is judged only by the response
 * error code, and the response body is never parsed.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

public class PlanDeleteData extends LvyouData {
	
	private static final long serialVersionUID = 6343061298215909257L;
	private String pl_id;
	private boolean isTemp;
	
	public PlanDeleteData(Context context, String plan_id){
		super(context);
		pl_id = plan_id;
	}
	
	/**
	 * The two-argument constructor leaves isTemp false, so only this one can mark a temporary
	 * plan.
	 */
	public PlanDeleteData(Context context, String plan_id, boolean isTemp){
		super(context);
		pl_id = plan_id;
		this.isTemp = isTemp;
	}
	
	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(189);
	}

	public String getPlanId(){
		return pl_id;
	}
	
	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("pl_id", pl_id);
		// The bdstoken comes from the user center for the current context.
		params.put("bdstoken", UserCenterManager.getBdsToken(mContext));
		return params;
	}
	
	@Override
	protected DataRequestParam getPostUrlParams() {
		DataRequestParam params = new DataRequestParam();
		if (isTemp) {
			params.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
			params.put("devCODE", MD5Util.encode(DeviceInfo.getIMEI()
					+ DeviceInfo.getMd5MacAddress() + "YOUR_APP_KEY"));
		}
		
		return params;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
		} else {
			if (task.getResponseError() == 0) {
				updateStatus(task, DATA_SUCCESS, 0);
			} else {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}
}
