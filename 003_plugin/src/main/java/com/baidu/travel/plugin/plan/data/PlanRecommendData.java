/*
 * Fetches recommended scenes for a set of destination sids. It sends the sids as an array
 * parameter and parses the raw response string with Gson into a PlanRecommendScene. The result is
 * read through getRecommendScene after a successful download.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.PlanRecommendScene;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.google.gson.Gson;

/**
 * data for the recommended scenes of the given sids
 */
public class PlanRecommendData extends LvyouData {
	
	private static final long serialVersionUID = 892079289428028180L;

	private String[] sids;

	private PlanRecommendScene recommendScene;
	
	
	public PlanRecommendData(Context context, String[] sids) {
		super(context);
		this.sids = sids;
	}

	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(212);
	}
	
	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sids[]", sids);
		return params;
	}
	
	public PlanRecommendScene getRecommendScene() {
		return recommendScene;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		boolean success = false;
		if(task != null && task.getData() != null) {
			try {
				recommendScene = new Gson().fromJson(task.getData(), PlanRecommendScene.class);
				if(recommendScene != null) {
					success = true;
				}
			} catch(Exception ex) {
				// reported as a parse failure below
			}
		}
		if (success) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}

}
