/*
 * Fetches the two footprint map pictures for a user and, on success, stores their URLs in a new
 * FootImg.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.UserFootprint.FootImg;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

/**
 * 足迹地图全国，全球
 * 
 */
public class UserFootImgData extends LvyouData {

	private static final long serialVersionUID = 1L;

	private String uid;
	private FootImg footImg;

	public UserFootImgData(Context context, String uid) {
		super(context);
		this.uid = uid;
	}

	public FootImg getFootImg() {
		return footImg;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(214);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		// uid is left out entirely when null rather than sent as an empty value.
		if (uid != null) {
			params.put("uid", uid);
		}
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// A null task or a missing JSON object reports DATA_NET_ERROR with code 0 and keeps the
		// earlier footImg.
		if (task != null && task.getObject() != null) {
			JSONObject obj = task.getObject();
			footImg = new FootImg();
			footImg.pic_china = obj.optString("pic_china");
			footImg.pic_world = obj.optString("pic_world");
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 0);
		}
	}
}
