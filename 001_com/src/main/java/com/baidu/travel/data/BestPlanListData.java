/*
 * Pages through the best travel plans for a scene. getParams builds the filter from the optional
 * sid, day count, season and tag flag plus the paging pair pn and rn, and DataDownloaded parses
 * the text with PlanList.parse for getData. requestMore moves to the next page and calls
 * requestData again.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.PlanList;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

public class BestPlanListData extends LvyouData {
	private PlanList mData;
	/**
	 * pn is an item offset, not a page number: requestMore adds rn to it, giving 0, 15, 30 with
	 * the default rn of 15.
	 */
	private int pn = 0;
	private int rn = 15;
	private String mSid;

	public BestPlanListData(Context context,String sid) {
		super(context);
		mSid = sid;
	}
	
	public void setPn(int pn){
		this.pn = pn;
	}
	
	public void setRn(int rn){
		this.rn = rn;
	}
	
	public int getPn(){
		return pn;
	}
	
	public int getRn(){
		return rn;
	}
	
	private String day_cnt;
	public void setDayCnt(String dayCnt){
		day_cnt = dayCnt;
	}
	
	private String season;
	public void setSeason(String season){
		this.season = season;
	}
	
	private int need_tag = 0;
	public void setNeedTag(boolean is_need){
		// Stored as 1 or 0; getParams sends need_tag only when it is 1.
		need_tag = is_need?1:0;
	}
	
	private int mType;
	
	@Override
	public String getUrl() {
		return RequestHelper.getUrl(193);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam param = new DataRequestParam();
		if(!SafeUtils.safeStringEmpty(mSid)){
			// The single sid goes under the array-style key "sids[]".
			param.put("sids[]",mSid);
		}
		if (!TextUtils.isEmpty(day_cnt)) {
			param.put("day_cnt", day_cnt);
		}
		
		if (!TextUtils.isEmpty(season)) {
			param.put("season", season);
		}
		
		if (need_tag == 1) {
			param.put("need_tag", 1);
		}
		
		param.put("rn", rn);
		param.put("pn", pn);
		return param;
	}

	@Override
	public void DataDownloaded(LvyouData.RequestTask task) {
		String data = task.getData();
		if (data != null) {
			// Each page replaces mData; earlier pages are not merged here.
			mData = PlanList.parse(data);
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 0x5002);
		}
	}

	public PlanList getData() {
		return mData;
	}
	
	public void requestMore(){
		// The offset moves by one page size before the new request, so it asks for the following
		// items; calling setRn between pages changes the step.
		this.pn += this.rn;
		
		requestData();
	}
}
