/*
 * Builds several kinds of LvyouData request objects. Each one is created with the stored Context,
 * configured, given a listener bridge, started, and returned to the caller. Every object created
 * is kept in mDatas, so cancelAllData can detach the listeners and cancel the current task of all
 * of them in one call. The bridge passes each status change to the caller's
 * PlanDataChangedListener together with the data object itself, so a single listener can tell
 * which request fired.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanDetailData;
import com.baidu.travel.data.PlanNoticeData;
import com.baidu.travel.data.PlanUpdatePushConfigData;
import com.baidu.travel.data.PlanUpdateStartTimeData;
import com.baidu.travel.plugin.plan.data.PlanTempListData;
import com.baidu.travel.plugin.plan.data.TravelPlanListData;

import java.util.ArrayList;

/**
 * Encapsulate lvyou data functions
 * 
 */
public class PlanDataHelper {
	/**
	 * Receives the data object that changed, plus the task, result code and status exactly as
	 * LvyouData reported them.
	 */
	public interface PlanDataChangedListener {
		void onPlanDataChanged(LvyouData data, RequestTask requestTask, int resultCode,
				int status);
	}
	
	private Context mContext;
	/**
	 * Only grows: cancelAllData does not empty it, so every request object stays referenced for as
	 * long as the helper is.
	 */
	private ArrayList<LvyouData> mDatas = new ArrayList<LvyouData>();
	
	public PlanDataHelper(Context app) {
		mContext = app;
	}
	
	public PlanDataHelper(Context app, boolean isSoleInstance) {
		this(app);
	}
	
	/**
	 * Clearing the listener before cancelling means any status change the cancel may raise no
	 * longer reaches the caller.
	 */
	public void cancelAllData() {
		for (final LvyouData data: mDatas) {
			if (data == null) {
				continue;
			}
			data.clearDataChangedListener();
			data.cancelCurrentTask();
		}
	}
	
	public PlanTempListData requestTempPlanList(String cessionToken, final PlanDataChangedListener listener) {
		final PlanTempListData data = new PlanTempListData(mContext);
		mDatas.add(data);
		// The bridge is registered before requestData, so the first status change from the request
		// is delivered.
		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask requestTask, int resultCode,
					int status) {
				// A null listener is allowed; the request still runs and is still tracked for
				// cancelAllData.
				if (listener != null) {
					listener.onPlanDataChanged(data, requestTask, resultCode, status);
				}
			}
		});
		data.requestData();
		return data;
	}
	
	public TravelPlanListData requestPlanList(String token, int type, int rn, int pn, 
			final PlanDataChangedListener listener) {
		final TravelPlanListData data = new TravelPlanListData(mContext, type, token);
		mDatas.add(data);
		// Paging values are set on the object before requestData is called.
		data.setPn(pn);
		data.setRn(rn);
		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask requestTask, int resultCode,
					int status) {
				if (listener != null) {
					listener.onPlanDataChanged(data, requestTask, resultCode, status);
				}
			}
		});
		data.requestData();
		return data;
	}
	
	public PlanDetailData requestPlanDetail(String planId, boolean isFromServer, final PlanDataChangedListener listener) {
		final PlanDetailData data = new PlanDetailData(mContext);
		mDatas.add(data);
		data.setPlanId(planId);
		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask requestTask, int resultCode,
					int status) {
				if (listener != null) {
					listener.onPlanDataChanged(data, requestTask, resultCode, status);
				}
			}
		});
		// true goes through forceRequest(1) and false through the ordinary requestData path.
		if (isFromServer) {
			data.forceRequest(1);
		} else {
			data.requestData();
		}
		return data;
	}
	
	public PlanNoticeData requestPlanNotice(String planId, final PlanDataChangedListener listener) {
		final PlanNoticeData data = new PlanNoticeData(mContext);
		mDatas.add(data);
		data.setPlanId(planId);
		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask requestTask, int resultCode,
					int status) {
				if (listener != null) {
					listener.onPlanDataChanged(data, requestTask, resultCode, status);
				}
			}
		});
		data.requestData();
		return data;
	}

	public PlanUpdateStartTimeData updatePlanStartTime(String planId, boolean isTempPlan, long startTime, final PlanDataChangedListener listener) {
		final PlanUpdateStartTimeData data = new PlanUpdateStartTimeData(mContext, planId, startTime, isTempPlan);
		mDatas.add(data);
		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask requestTask, int resultCode,
					int status) {
				if (listener != null) {
					listener.onPlanDataChanged(data, requestTask, resultCode, status);
				}
			}
		});
		// The update calls start with postRequest rather than requestData.
		data.postRequest();
		return data;
	}
	
	public PlanUpdateStartTimeData updatePlanStartTime(String planId, long startTime, final PlanDataChangedListener listener) {
		// This overload treats the plan as not temporary.
		return updatePlanStartTime(planId, false, startTime, listener);
	}
	
	public PlanUpdatePushConfigData updatePlanPushConfig(String planId, boolean pushEnabled, final PlanDataChangedListener listener) {
		final PlanUpdatePushConfigData data = new PlanUpdatePushConfigData(mContext, planId, pushEnabled);
		mDatas.add(data);
		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask requestTask, int resultCode,
					int status) {
				if (listener != null) {
					listener.onPlanDataChanged(data, requestTask, resultCode, status);
				}
			}
		});
		data.postRequest();
		return data;
	}
}
