/*
 * Downloads the recommended destination tiles for plan creation and flattens them into one list.
 * Ad entries are added first and marked with type 1. The regular scene entries follow with the
 * type they were parsed with. The request sends no parameters, and callers read the result through
 * getDestinationList.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanRecommandDestinationRequestData extends LvyouData {

	/**
	 * Never cleared, so each download appends to the items of earlier ones.
	 */
	private List<PlanSelectDestination.PicDestinationItem> list = new ArrayList<PlanSelectDestination.PicDestinationItem>();

	public List<PlanSelectDestination.PicDestinationItem> getDestinationList() {
		return list;
	}

	public PlanRecommandDestinationRequestData(Context context) {
		super(context);
	}


	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(227);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam pa = new DataRequestParam();
		return pa;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null || task.getObject() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		try {
			JSONObject jobect = task.getObject();
			if(jobect.has("ad_scene")){
				JSONArray jArray = jobect.getJSONArray("ad_scene");
				if(jArray != null){
					for(int i = 0;i < jArray.length(); i++){
						// Each array element is read back as a string and parsed by Gson into an
						// item. Type 1 then marks it as an ad so it can be told apart from scenes.
						PlanSelectDestination.PicDestinationItem ad = new Gson().fromJson(jArray.getString(i), PlanSelectDestination.PicDestinationItem.class);
						ad.type=1;
						list.add(ad);
					}
				}
			}
			
			if(jobect.has("scene_list")){
				JSONArray jArray = jobect.getJSONArray("scene_list");
				if(jArray != null){
					for(int i = 0;i < jArray.length();i++){
						PlanSelectDestination.PicDestinationItem des = new Gson().fromJson(jArray.getString(i), PlanSelectDestination.PicDestinationItem.class);
						list.add(des);
					}
				}
			}
			updateStatus(task, DATA_SUCCESS, 0);
		} catch (Exception e) {
			e.printStackTrace();
			updateStatus(task, DATA_NET_ERROR, 20489);

		}
	}
}
