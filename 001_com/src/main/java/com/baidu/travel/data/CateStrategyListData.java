/*
 * Loads the catalogue from the same endpoint for one destination, sixteen entries per page, with
 * location and offset as parameters. requestData(true) restarts at offset zero. Each parsed answer
 * replaces mData and sets mPn to the returned offset plus sixteen, and moreDataValid checks that
 * offset against the total the server reported.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.CateStrategyDataModel;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.StringUtils;

public class CateStrategyListData extends LvyouData
{
	private String mSid;
	private CateStrategyDataModel mData;
	/**
	 * Next offset to request; it is zero until a page arrives, and again after a refresh.
	 */
	private int mPn;
	private int mTotal;
	public static final int DEF_ONE_PAGE_ITEMS = 16;
	
	public CateStrategyListData(Context context) {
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
		p.put("mod", "catalogue");
		p.put("x", local != null ? local.Longitude : 0.0);
		p.put("y", local != null ? local.Latitude : 0.0);
		p.put("apiv", "v2");
		p.put("pn", mPn);
		p.put("rn", DEF_ONE_PAGE_ITEMS);
		return p;
	}

	/**
	 * An empty sid is ignored, so the previous destination stays in effect.
	 */
	public void setDestinationSid(String sid)
	{
		if(!StringUtils.isEmpty(sid))
		{
			mSid = sid;
		}
	}
	
	public CateStrategyDataModel getData()
	{
		return mData;
	}
	
	public long requestData(boolean refresh)
	{
		if(refresh)
		{
			mPn = 0;
		}
		return requestData();
	}
	
	public boolean moreDataValid()
	{
		// More pages exist only while the next offset is below total. For example, total
		// 33 with pn 32 gives true.
		return (mPn < mTotal);
	}
	
	
	@Override
	public void DataDownloaded(RequestTask task) {
		if(task != null)
		{
			String content = task.getData();
			// A null parse result counts as a failed request and leaves mTotal and mPn as they
			// were.
			mData = CateStrategyDataModel.parseFromJson(content);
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
