/*
 * Requests one page of a user's plans, with the list chosen by type. Pages are cached only when
 * the uid is the logged-in user's. The cache is named per user and type and keyed by page number.
 * Fetching page 0 clears earlier saved pages, so callers set pn and rn before each request and
 * read getData after DataDownloaded.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.baidu.travel.util.SafeUtils;

/**
 * Paged plan list of a user; the type selects which list is requested.
 */
public class TravelPlanListData extends LvyouData {
	
	private static final long serialVersionUID = 535039053298447841L;

	/**
	 * The page number starts at 0 and doubles as the cache key, while rn is the page size, 15
	 * unless changed.
	 */
	private int pn = 0;
	private int rn = 15;
	
	private PlanList mData;

	private String mUid;

	private int mType;
	
	public TravelPlanListData(Context context, int type, String uid) {
		super(context);
		mUid = uid;
		mType = type;
	}
	
	public void setPn(int pn) {
		this.pn = pn;
	}
	
	public void setRn(int rn) {
		this.rn = rn;
	}
	
	public int getPn() {
		return this.pn;
	}
	
	public int getRn() {
		return this.rn;
	}
	
	@Override
	protected boolean shouldCache() {
		boolean bLoginUser = false;
		String curUserId = UserCenterManager.getUserId(mContext);
		if (!SafeUtils.safeStringEmpty(curUserId)) {
			bLoginUser = curUserId.equals(mUid);
		}
		return bLoginUser;
	}
	
	@Override
	protected boolean shouldClearBeforeSave() {
		return pn == 0;
	}
	
	@Override
	protected String getCacheName() {
		// For example, uid "42" with type 1 gives the name "421TravelPlanListData".
		return mUid+String.valueOf(mType)+"TravelPlanListData";
	}
	
	@Override
	protected String getCacheKey() {
		return String.valueOf(pn);
	}
	
	@Override
	public String getUrl() {

		// Type 0 picks one endpoint, and every other type value picks the other.
		return WebUrlConfig.getUrl(mType==0?164:170);
	}
	
	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("uid", mUid);
		params.put("rn", rn);
		params.put("pn", pn);
		params.put("apiv", "v2");
		
		return params;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		String data = task.getData();
		if(data != null){
			mData = PlanList.parse(data);
			updateStatus(task, DATA_SUCCESS, 0);
		}else {
			updateStatus(task, DATA_NET_ERROR, 20482);
		}
	}
	
	public PlanList getData(){
		return mData;
	}
}
