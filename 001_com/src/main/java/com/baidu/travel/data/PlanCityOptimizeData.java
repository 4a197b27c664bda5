/*
 * Asks the server to optimise the order of the destination sids given a departure city, and keeps
 * the parsed PlanCityOptimizeModel. getDestinationWithOptimized returns the server's order when
 * the model reports optimized == 1 and has cities; otherwise it returns the sids passed in.
 * getDestinationWithoutOptimized always returns the sids passed in.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanCityOptimizeModel;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class PlanCityOptimizeData extends LvyouData {

	private static String ID = "PlanCityOptimizeData";
	private static final long serialVersionUID = 3707853704999052343L;

	private String[] mSids;
	private PlanCityOptimizeModel model;
	private String mStartCity;

	public PlanCityOptimizeData(Context context, String startCity, String[] sids) {
		super(context);
		this.mSids = sids;
		this.mStartCity = startCity;
	}

	public PlanCityOptimizeModel getModel() {
		return model;
	}
	
	public String getStartCity() {
		return mStartCity;
	}

	public String[] getDestinationWithOptimized() {
		if (model != null && model.optimize != null && model.optimize.optimized == 1
				&& model.city_list != null && model.city_list.size() > 0) {
			// The first city_list entry is dropped. For example, 4 entries give an array of 3
			// filled from indices 1 to 3, and a single entry gives an empty array. A null entry
			// leaves its slot null.
			String[] timizeSids = new String[model.city_list.size() - 1];
			for (int i = 1; i < model.city_list.size(); i++) {
				if (model.city_list.get(i) != null) {
					timizeSids[i-1] = model.city_list.get(i).sid;
				}
				
			}
			return timizeSids;
		}
		return mSids;
	}

	public String[] getDestinationWithoutOptimized() {
		return mSids;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(213);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		// The whole sid array is sent under one array-style key.
		params.put("dest_sids[]", mSids);
		params.put("departure_sid", mStartCity);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			JSONObject object = task.getObject();
			try {
				// A null object still reports success and leaves model as it was; only an
				// exception thrown while parsing reports an error.
				if (object != null) {
					model = PlanCityOptimizeModel.parse(object);
				}
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}

		}

	}

}
