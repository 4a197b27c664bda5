/*
 * Loads filter tags for one scene. setSceneId must be called before the request, because getParams
 * sends that value as sid. FilterTags.fromJsonEx parses the reply, which getData then returns.
 * Offline packaging is allowed, and a second constructor passes an onlyCache flag to the base
 * class.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.FilterTags;
import com.baidu.travel.net.RequestHelper;

public class FilterTagsData extends LvyouData {

	private static final long serialVersionUID = -1735409255828244578L;
	
	private String mSceneId;
	private FilterTags mData;
	
	public FilterTagsData(Context context) {
		super(context);
	}
	
	public FilterTagsData(Context context, int onlyCache) {
		super(context, onlyCache);
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(66);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sid", mSceneId);
		return params;
	}
	
	public void setSceneId(String sceneId) {
		mSceneId = sceneId;
	}
	
	@Override
	boolean canOfflinePackage() {
		return true;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if(task != null) {
            mData = FilterTags.fromJsonEx(task.getData());
            // A parsed object without its data part also counts as a failure. mData is already
            // assigned by then, so getData can return a non-null object even after an error
            // status.
            if (mData != null && mData.data != null) {
            	updateStatus(task, DATA_SUCCESS, 0);
            } else {
            	updateStatus(task, DATA_NET_ERROR, 20489);
            }
        }
		
	}
	
	public FilterTags getData() {
		return mData;
	}

}
