/*
 * Requests weather for a list of place ids and parses the JSON reply into a PlanWeatherListModel,
 * which getModel then returns.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanWeatherListModel;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class PlanWeatherListData extends LvyouData {
	private static final long serialVersionUID = 6013430878577830235L;
	private PlanWeatherListModel model;
	private String[] mSids;

	public PlanWeatherListData(Context ctx, String[] sids) {
		super(ctx);
		mSids = sids;
	}
	
	public PlanWeatherListModel getModel(){
		return model;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(210);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		// The whole array is put under the array-style key sids[].
		p.put("sids[]", mSids);
		return p;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			JSONObject json = task.getObject();
			try {
				// A null JSON object still reports success and leaves model as it was, which is
				// null on a first load.
				if (json != null) {
					model = PlanWeatherListModel.parse(json);
				}
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				// Any parse exception becomes a network error. A null task gets no status update
				// at all.
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}
}
