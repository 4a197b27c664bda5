/*
 * A LoadResult that requests the places of one mode near a longitude and latitude in a scene. It
 * stores the parsed LocalInfoList in the public field data before reporting.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.LocalInfoList;
import com.baidu.travel.net.RequestHelper;

/**
 * The places of one kind (mode) around a point of a scene; data holds the answer.
 */
public class LocalListLoader extends LoadResult {
	private static final long serialVersionUID = 1L;

	public LocalInfoList data;
	/**
	 * These fields are package-visible so that LocalListPageLoader can send the same scene and
	 * point.
	 */
	final String mSceneId;
	final double mLongitude;
	final double mLatitude;
	private int mMode;

	public LocalListLoader(Context context, String sceneId, double longitude, double latitude, int mode) {
		super(context);
		mSceneId = sceneId;
		mLongitude = longitude;
		mLatitude = latitude;
		mMode = mode;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(264);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sid", mSceneId);
		params.put("x", mLongitude);
		params.put("y", mLatitude);
		params.put("mode", mMode);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// data is overwritten even when parsing gives null, so a failed load clears the previous
		// answer. The failure is reported with -1.
		data = LocalInfoList.fromJson(task.getObject());
		if (data != null) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, -1);
		}
	}
}
