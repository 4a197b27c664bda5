/*
 * Sends a hotel search under the API host. The fixed scene, map and type values are joined by the
 * keyword, offset and optional location set before sending, and the parsed LocalHotelList of the
 * last good answer is kept.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.LocalHotelList;
import com.baidu.travel.net.RequestHelper;

/**
 * Searches the hotels of a scene by keyword, a page of rn at a time from offset pn, nearest
 * first when a location is set.
 */
public class LocalHotelRequest extends LvyouData {
	private static final long serialVersionUID = 1L;

	/** Path of the hotel search under the API host. */
	private static final String PATH = "hotel/app/search";

	private final String sid;
	private final String mapId;
	private final int type;
	private String keyword;
	private int offset;
	private int rn = 20;
	/**
	 * Stays false until setLocation is called, so x and y are sent only after that. Nothing clears
	 * it again.
	 */
	private boolean hasLocation;
	private double x;
	private double y;
	private LocalHotelList data;

	public LocalHotelRequest(Context context, String sid, String mapId, int type) {
		super(context);
		this.sid = sid;
		this.mapId = mapId;
		this.type = type;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/** x is the longitude, y the latitude. */
	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
		hasLocation = true;
	}

	/** The page of the last answer. */
	public LocalHotelList getData() {
		return data;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getHostAddress() + PATH;
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam param = new DataRequestParam();
		param.put("sid", sid);
		// mapid is left out when it is null. query is always put, even when no keyword was set.
		if (mapId != null) {
			param.put("mapid", mapId);
		}
		param.put("type", type);
		param.put("query", keyword);
		// pn is the offset the caller sets and does not move by itself. For example, the second
		// page of 20 needs setOffset(20).
		param.put("pn", offset);
		param.put("rn", rn);
		if (hasLocation) {
			param.put("x", x);
			param.put("y", y);
		}
		return param;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		String json = task == null ? null : task.getData();
		if (json == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		LocalHotelList list = LocalHotelList.fromJson(json);
		// An answer without a data field counts as a failure, so data keeps the previous page.
		if (list.data == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		data = list;
		updateStatus(task, DATA_SUCCESS, 0);
	}
}
