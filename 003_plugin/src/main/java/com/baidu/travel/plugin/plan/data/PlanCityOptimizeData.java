/*
 * Wraps one request that asks the server whether a trip's destination order can be optimized from
 * a departure city. The constructor stores the departure city and the destination sids. getParams
 * sends those values, and DataDownloaded parses the reply into model. getDestinationWithOptimized
 * then reads model to pick either the server's order or the caller's order, so it only gives the
 * optimized order after a successful download.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.PlanCityOptimizeModel;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;

import org.json.JSONObject;

public class PlanCityOptimizeData extends LvyouData {

	private static final long serialVersionUID = 3707853704999052343L;

	private static String ID = "PlanCityOptimizeData";
	/**
	 * Stays null until DataDownloaded parses a non-null response; a later download replaces it.
	 */
	private PlanCityOptimizeModel model;
	private String[] mSids;
	private String mStartCity;
	
	public PlanCityOptimizeData(Context context, String sourceCity, String[] destinations) {
		super(context);
		mSids = destinations;
		mStartCity = sourceCity;
	}

	public PlanCityOptimizeModel getModel() {
		return model;
	}
	
	public String getStartCity() {
		return mStartCity;
	}
	
	/**
	 * Falls back to the caller's sids unless the server set optimize.optimized to 1 and sent a
	 * non-empty city_list. For example, a city_list of 4 entries yields a 3-element array holding
	 * the sids of entries 1 to 3. A null entry stays null at its slot. A one-entry list yields an
	 * empty array.
	 */
	public String[] getDestinationWithOptimized() {
		String[] sids;
		if (model == null || model.optimize == null || model.optimize.optimized != 1
				|| model.city_list == null || model.city_list.size() <= 0) {
			sids = mSids;
		} else {
			// the first city of the optimized list is skipped
			sids = new String[model.city_list.size() - 1];
			for (int index = 1; index < model.city_list.size(); index++) {
				sids[index - 1] = model.city_list.get(index) == null ? null
						: ((PlanDetail.CityInfo) model.city_list.get(index)).sid;
			}
		}
		
		return sids;
	}
	
	public String[] getDestinationWithoutOptimized() {
		return mSids;
	}
	
	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(213);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		// The destinations are sent as an array parameter and the departure city as a single sid.
		params.put("dest_sids[]", mSids);
		params.put("departure_sid", mStartCity);
		return params;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			boolean success = false;
			JSONObject object = task.getObject();
			try {
				if (object != null) {
					model = PlanCityOptimizeModel.parse(object);
				}
				success = true;
			} catch (Exception e) {
			}
			
			if (success) {
				updateStatus(task, DATA_SUCCESS, 0);
			} else {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}

}
