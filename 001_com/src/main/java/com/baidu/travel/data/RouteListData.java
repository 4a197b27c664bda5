/*
 * Fetches the route list for a scene id, always asking for mod new_line and apiv v1, and parses
 * the reply with RouteList.getRouteListFromJson. Offline packaging is allowed.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.RouteList;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class RouteListData extends LvyouData {

	private static final long serialVersionUID = -8758928052805612949L;

	private String mSid;
	private RouteList mRouteList = null;

	public RouteListData(Context context, String sid) {
		super(context);
		mSid = sid;
	}

	
	public RouteList getData() {
		return mRouteList;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(5);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();

		params.put("sid", mSid);
		params.put("mod", "new_line");
		params.put("apiv", "v1");

		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		
            JSONObject obj = task.getObject();
            try {
				// An exception from parsing reports error 20482 and keeps the previous route list,
				// since the assignment never happens.
				mRouteList = RouteList.getRouteListFromJson(obj, "");
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20482);
			}
	}

	@Override
	boolean canOfflinePackage() {
		return true;
	}
}
