/*
 * Asks the server whether one item is in the user's favorites and, on success, keeps the flag and
 * the favorite id from the JSON answer. The request id given to the constructor is only stored and
 * returned, so a caller can match answers to requests.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class CheckFavoriteData extends LvyouData {
	private static final long serialVersionUID = -2795781043308142652L;
	private String mId;
	private int mType;
	private String favoriteId;
	private boolean isFavorite;
	private int mReqId;
	
	public CheckFavoriteData(Context context, String id, int type, int reqID) {
		super(context);
		mId = id;
		mType = type;
		favoriteId = "";
		mReqId = reqID;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(43);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		
		// Type 1 sends the id as "nid"; any other type sends it as "xid".
		if(mType == 1){
			p.put("nid", mId);
		}else{
			p.put("xid", mId);
		}
		
		p.put("type", String.valueOf(mType));
		return p;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject response = task.getObject();
		if (response != null) {
			// A missing is_favorite field reads as 0, which gives false; a missing favorite_id
			// stays "".
			isFavorite = (response.optInt("is_favorite", 0) == 1);
			favoriteId = response.optString("favorite_id", "");
			updateStatus(task, DATA_SUCCESS, 0);
		}else {
			updateStatus(task, DATA_NET_ERROR, 1);
		}
		
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public int getReqId() {
		return mReqId;
	}

}
