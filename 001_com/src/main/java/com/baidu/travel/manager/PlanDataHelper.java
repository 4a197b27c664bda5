/*
 * Starts plan-related network requests and tracks them so they can be cancelled together. Each
 * request method creates one LvyouData subclass, adds it to mDatas and registers a
 * DataChangedListener that forwards status changes, along with the data object, to the caller's
 * PlanDataChangedListener. It then starts the request and returns the object so the caller can
 * read results. cancelAllData detaches the listeners and cancels the current task of every tracked
 * object. This class never removes entries from mDatas, so each object stays referenced for the
 * helper's lifetime.
 */
package com.baidu.travel.manager;

import android.content.Context;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanDetailData;
import com.baidu.travel.data.PlanNoticeData;
import com.baidu.travel.data.PlanTempListData;
import com.baidu.travel.data.PlanUpdatePushConfigData;
import com.baidu.travel.data.PlanUpdateStartTimeData;
import com.baidu.travel.data.TravelPlanListData;

import java.util.ArrayList;

public class PlanDataHelper {

	/**
	 * Passes the data object back so one listener can serve several requests and tell them apart
	 * by identity or type.
	 */
	public interface PlanDataChangedListener {
		public void onPlanDataChanged(LvyouData data, RequestTask task, int total, int handle);
	}

	private Context mContext;
	/**
	 * Every object created by this helper is tracked here, only so cancelAllData can reach it.
	 */
	private ArrayList<LvyouData> mDatas = new ArrayList<LvyouData>();

	public PlanDataHelper(Context context) {
		mContext = context;
	}

	public PlanDataHelper(Context context, boolean temp) {
		mContext = context;
	}

	// 结束所有网络请求
	public void cancelAllData() {
		// Listeners are detached before cancelling, so the caller's listener is no longer reached
		// through these objects after this call.
		for (LvyouData data : mDatas) {
			if (data == null)
				continue;
			data.clearDataChangedListener();
			data.cancelCurrentTask();
		}
	}

	public PlanTempListData requestTempPlanList(String requestId, final PlanDataChangedListener listener) {
		final PlanTempListData data = new PlanTempListData(mContext);
		mDatas.add(data);

		// The listener is registered before requestData(), so status changes from the start of the
		// request can reach it.
		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask task, int total, int handle) {
				if (listener != null) {
					listener.onPlanDataChanged(data, task, total, handle);
				}
			}
		});

		data.requestData();
		return data;
	}

	public TravelPlanListData requestPlanList(String requestId, int type, int rn, int pn,
			final PlanDataChangedListener listener) {
		// Page number and page size are set after construction but before requestData(), so the
		// first request already uses them.
		final TravelPlanListData data = new TravelPlanListData(mContext, type, requestId);
		mDatas.add(data);

		data.setPn(pn);
		data.setRn(rn);

		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask task, int total, int handle) {
				if (listener != null) {
					listener.onPlanDataChanged(data, task, total, handle);
				}
			}
		});

		data.requestData();
		return data;
	}

	public PlanDetailData requestPlanDetail(String planId, boolean forceRequestOnline,
			final PlanDataChangedListener listener) {
		final PlanDetailData data = new PlanDetailData(mContext);
		mDatas.add(data);

		data.setPlanId(planId);

		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask task, int total, int handle) {
				if (listener != null) {
					listener.onPlanDataChanged(data, task, total, handle);
				}
			}
		});

		// With the flag set, forceRequest is used instead of requestData to ask for online data;
		// the argument is passed through unchanged.
		if (forceRequestOnline) {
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
			public void DataStatusChanged(RequestTask task, int total, int handle) {
				if (listener != null) {
					listener.onPlanDataChanged(data, task, total, handle);
				}
			}
		});

		data.requestData();
		return data;
	}

	public PlanUpdateStartTimeData updatePlanStartTime(String planId, boolean isRemind, long oldTime,
			final PlanDataChangedListener listener) {
		final PlanUpdateStartTimeData data = new PlanUpdateStartTimeData(mContext, planId, oldTime, isRemind);
		mDatas.add(data);

		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask task, int total, int handle) {
				if (listener != null) {
					listener.onPlanDataChanged(data, task, total, handle);
				}
			}
		});

		// Update calls start with postRequest, unlike the read requests above, which use
		// requestData.
		data.postRequest();
		return data;
	}

	public PlanUpdateStartTimeData updatePlanStartTime(String planId, long oldTime,
			final PlanDataChangedListener listener) {
		// Convenience overload that passes isRemind as false.
		return updatePlanStartTime(planId, false, oldTime, listener);
	}

	public PlanUpdatePushConfigData updatePlanPushConfig(String planId, boolean isRemind,
			final PlanDataChangedListener listener) {
		final PlanUpdatePushConfigData data = new PlanUpdatePushConfigData(mContext, planId, isRemind);
		mDatas.add(data);

		data.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask task, int total, int handle) {
				if (listener != null) {
					listener.onPlanDataChanged(data, task, total, handle);
				}
			}
		});

		data.postRequest();
		return data;
	}
}
