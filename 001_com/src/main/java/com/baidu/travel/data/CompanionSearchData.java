/*
 * Sends a destination sid to a fixed server address and keeps the parsed companion result.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.CompanionSearchModel;
import com.baidu.travel.util.StringUtils;

public class CompanionSearchData extends LvyouData {
	
	private String mSid;
	private CompanionSearchModel mData;
	
	public CompanionSearchData(Context context) {
		super(context);
	}
	
	@Override
	public String getUrl() {
		return "http://dev-server.example:8080/destination/app/companion/checkcompanion";
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("sid", mSid);
		return p;
	}

	/**
	 * An empty sid is ignored, so the last non-empty one is sent.
	 */
	public void setSid(String sid)
	{
		if(!StringUtils.isEmpty(sid))
		{
			mSid = sid;
		}
	}
	
	public CompanionSearchModel getData()
	{
		return mData;
	}
	
	
	@Override
	public void DataDownloaded(RequestTask task) {
		String content = null;
		// A null task or an empty body skips parsing; both end in the same error status as a
		// failed parse.
		if (task != null && !StringUtils.isEmpty(task.getData())) {
			content = task.getData();
		}
		
		if (content != null) {
			// mData is overwritten even when parsing fails, so getData returns null after an
			// error.
			mData = CompanionSearchModel.parseFromJson(content);			
			if(mData != null)
			{
				updateStatus(task, DATA_SUCCESS, 0);
			}
			else {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
		else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}

}
