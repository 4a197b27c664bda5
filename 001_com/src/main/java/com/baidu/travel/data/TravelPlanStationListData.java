/*
 * Loads a station's travel plans page by page through Gson and tracks whether every page has been
 * read. Each successful parse stores total, replaces mData with the new page and advances mPn by
 * mRn, so the next getParams call asks for the following page. A parse exception or a null parsed
 * list reports DATA_NET_ERROR and leaves mPn unchanged.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.TravelPlanStationList;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

import java.util.List;

/**
 * 游记攻略 站内攻略
 * 
 */
public class TravelPlanStationListData extends LvyouData {
	
	// 总个数
	private int mTotal = 0;
	
	private String mSid = null;
	
	private String mType = null;
	
	// 当前起始位置
	private int mPn = 0;
	
	// 每页的个数
	private int mRn = 15;
	
	private List<TravelPlanStationList.TravelPlanStation> mData = null;
	
	private static final long serialVersionUID = 4728664721852602384L;
	
	public TravelPlanStationListData(Context context, String sid, String type) {
		super(context);
		mSid = sid;
		mType = type;
	}

	public List<TravelPlanStationList.TravelPlanStation> getData() {
		return mData;
	}
	
	public void setData(List<TravelPlanStationList.TravelPlanStation> data) {
		mData = data;
	}
	
	public int getPn() {
		return mPn;
	}

	public void setPn(int pn) {
		mPn = pn;
	}

	public int getRn() {
		return mRn;
	}

	public void setRn(int rn) {
		mRn = rn;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(218);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sid", mSid);
		params.put("pn", String.valueOf(mPn));
		params.put("rn", String.valueOf(mRn));
		params.put("type", mType);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			try {
				String content = task.getData();
				if (content != null) {
					Gson g = new Gson();
					TravelPlanStationList list = g.fromJson(content,
							TravelPlanStationList.class);
					if (list != null) {
						mTotal = list.total;
						// mPn becomes the next start offset; with rn 15, after two pages it is 30.
						mPn += mRn;
						mData = list.list;
					} else {
						// 服务器返回值异常
						updateStatus(task, DATA_NET_ERROR,
								20489);
						return;
					}
				}
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				// 数据解析异常
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}

	// 是否已经到底部了
	public boolean isDataEnd() {
		// With total 40 and rn 15, after the pages at 0 and 15 mPn is 30 and more remain; after
		// the third page mPn is 45 and this returns true. Before any load mTotal and mPn are both
		// 0, so it already returns true.
		if (mTotal <= mPn) {
			return true;
		}
		return false;
	}
}
