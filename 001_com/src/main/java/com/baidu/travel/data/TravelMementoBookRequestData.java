/*
 * Fetches a user's travel memento book by uid and parses the whole response with Gson into a
 * TravelMementoBook. Responses are cached per uid, with the class name used as the key when the
 * uid is empty.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.TravelMementoBook;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

public class TravelMementoBookRequestData extends LvyouData {
	private TravelMementoBook mData;
	private String mUid;
	
	public TravelMementoBookRequestData(Context context, String uid) {
		super(context);
		mUid = uid;
	}

	public TravelMementoBook getData() {
		return mData;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(179);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("uid", mUid);
		return params;
	}
	
	@Override
	protected boolean shouldCache() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		// Example: uid "123" caches under key 123, while every request with an empty uid shares
		// the single entry keyed by the class name.
		String cacheKey = SafeUtils.safeStringEmpty(mUid) 
				? "TravelMementoBookRequestData" : mUid;
		return cacheKey;
	}

	@Override
	protected String getCacheName() {
		return "TravelMementoBookRequestData";
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		String data = task.getData();
		if (data != null) {
			try {
				Gson gson = new Gson();
				mData = gson.fromJson(data, TravelMementoBook.class);
				if (mData != null) {
					updateStatus(task, DATA_SUCCESS, 0);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		// Reached for a null body, a parse exception or a null parse result; after a failed parse
		// mData may hold null.
		updateStatus(task, DATA_NET_ERROR, 20489);
	}
	
	

}
