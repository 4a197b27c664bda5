/*
 * Pages through the detail entries for one destination, ten per request, sending the sid, bk_sid,
 * device location and page offset. Callers set the ids, then call requestData(true) for the first
 * page or requestData(false) for the next, and read the parsed model after success. Each answer
 * replaces mData and moves mPn to the server's offset plus ten, and moreDataValid compares that
 * offset with the server's total.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.CateStrategyDetailModel;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.StringUtils;

public class CateStrategyDetailData extends LvyouData {
	
	private String mSid;
	private CateStrategyDetailModel mData;
	private int mPn;
	private int mTotal;
	private int mBkSid;
	public static final int DEF_ONE_PAGE_ITEMS = 10;
	public CateStrategyDetailData(Context context) {
		super(context);
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getUrl(141);
	}

	@Override
	public DataRequestParam getParams() {
		LocalSceneInfo local = LocationUtil.getInstance().getLocaSceneInfo();
		DataRequestParam p = new DataRequestParam();
		p.put("sid", mSid);
		p.put("bk_sid", mBkSid);
		p.put("mod", "detail");
		// Without a known location, both coordinates are sent as 0.0.
		p.put("x", local != null ? local.Longitude : 0.0);
		p.put("y", local != null ? local.Latitude : 0.0);
		p.put("apiv", "v2");
		p.put("pn", mPn);
		p.put("rn", DEF_ONE_PAGE_ITEMS);
		return p;
	}

	public void setDestinationSid(String sid)
	{
		if(!StringUtils.isEmpty(sid))
		{
			mSid = sid;
		}
	}
	
	public void setBkSid(int sid)
	{
		mBkSid = sid;
	}
	
	public long requestData(boolean refresh)
	{
		if(refresh)
		{
			mPn = 0;
		}
		return requestData();
	}
	
	/**
	 * Example: total 25; after offsets 0 and 10 mPn is 20, so 20 <= 24 is true; after offset 20
	 * mPn is 30 and paging stops.
	 */
	public boolean moreDataValid()
	{
		return (mPn <= mTotal - 1);
	}
	
	public CateStrategyDetailModel getData()
	{
		return mData;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		if(task != null)
		{
			String content = task.getData();
			mData = CateStrategyDetailModel.parseFromJson(content);
			if(mData != null)
			{
				mTotal = mData.total;
				mPn = mData.pn + DEF_ONE_PAGE_ITEMS;
				updateStatus(task, DATA_SUCCESS, 0);
			}
			else {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}

}
