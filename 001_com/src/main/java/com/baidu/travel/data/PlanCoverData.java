/*
 * Fetches a plan by pl_id and parses the raw response text into the public detail field.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.net.RequestHelper;

public class PlanCoverData extends LvyouData {

	private String plId;
	public PlanDetail detail;

	public PlanCoverData(Context context, String planId) {
		super(context);
		this.plId = planId;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(233);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("pl_id", plId);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		String resultStr = task.getData();
		if (resultStr != null) {
			// Success is reported whenever text arrived, without checking what PlanDetail.parse
			// returned.
			detail = PlanDetail.parse(resultStr);
			updateStatus(task, DATA_SUCCESS, 0);
			return;
		} 
		updateStatus(task, DATA_NET_ERROR,	20489);
	}

}
