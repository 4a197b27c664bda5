/*
 * Reuses the scene, point, parsing and reporting of LocalListLoader. It requests a different
 * address and sends paging fields instead of mode.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

/**
 * A page (offset, limit) of the places of one type around a point of a scene or map.
 */
public class LocalListPageLoader extends LocalListLoader {
	private static final long serialVersionUID = 1L;

	private int mType;
	private int mOffset;
	private int mLimit;
	private String mMapId;
	private boolean mIsLocalCity;

	public LocalListPageLoader(Context context, String sceneId, double longitude, double latitude, int type,
			int offset, int limit, String mapId, boolean isLocalCity) {
		// Mode 0 is passed up only to satisfy the parent constructor. getParams here never sends
		// mode.
		super(context, sceneId, longitude, latitude, 0);
		mType = type;
		mOffset = offset;
		mLimit = limit;
		mMapId = mapId;
		mIsLocalCity = isLocalCity;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(265);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sid", mSceneId);
		params.put("x", mLongitude);
		params.put("y", mLatitude);
		params.put("type", mType);
		params.put("pn", mOffset);
		params.put("rn", mLimit);
		params.put("mapid", mMapId);
		// The flag goes out as 1 or 0. mapid is put even when it is null.
		params.put("is_local_city", mIsLocalCity ? 1 : 0);
		return params;
	}
}
