/*
 * Asks the server to copy a plan by id. When the reply carries a non-empty pl_id, it records the
 * new id together with score and wealth in a PlanCopyModel.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

import org.json.JSONObject;

public class PlanCopyData extends LvyouData {

	private PlanCopyModel mPlanCopyModel;
	
	private String mParamPlanId;
	
	public PlanCopyModel getPlanCopyModel(){
		return mPlanCopyModel;
	}
	
	public PlanCopyData(Context context,String planId) {
		super(context);
		mParamPlanId = planId;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(192);
	}
	
	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("pl_id", mParamPlanId);
		return params;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject object = task.getObject();	
		if (object != null) {
			String planId = object.optString("pl_id");
			
			// Success depends only on pl_id. optInt gives score and wealth as 0 when they are
			// missing.
			if(!SafeUtils.safeStringEmpty(planId)) {
				mPlanCopyModel = new PlanCopyModel();
				mPlanCopyModel.mPlanId = planId;
				mPlanCopyModel.mScore = object.optInt("score");
				mPlanCopyModel.mWealth = object.optInt("wealth");
				updateStatus(task, DATA_SUCCESS, 0);
				return;
			}
		} 
		
		// On failure mPlanCopyModel keeps whatever value it had before.
		updateStatus(task, DATA_NET_ERROR,	20489);
	}

	/**
	 * A non-static inner class, so each instance holds a reference to its PlanCopyData.
	 */
	public class PlanCopyModel {
		public String mPlanId;
		public int mScore;
		public int mWealth;
	}
	
}
