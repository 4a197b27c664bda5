/*
 * Sends a share flag and a time to the server and, once a response task arrives, calls
 * ServerMessageService.fastReqeust without reading the response or updating status.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.service.ServerMessageService;

public class UpdateBonusData extends LvyouData{
	private boolean mShared;
	private int mTime;
	
	public UpdateBonusData(Context context, boolean shared, int time) {
		super(context);
		mShared = shared;
		mTime = time;
		
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(160);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		// The flag goes out as "1" or "0", and time as its decimal text.
		params.put("share", "" + (mShared ? 1 : 0));
		params.put("time", "" + mTime);
		return params;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			ServerMessageService.fastReqeust();
		}
	}
}
