/*
 * Loads a plan's full detail and its companion info by planId, which must be set through setPlanId
 * before the request. Responses are cached under a name built from the plan id and the current
 * user id. The same device identity used by temporary plans is sent every time.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.CompanionInfo;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

public class PlanDetailData extends LvyouData {

	private static final long serialVersionUID = 2312045316819162816L;
	private PlanDetail mData;
	private String planId;

	/**
	 * 同行人信息
	 */
	public CompanionInfo mCompanionInfo;

	public PlanDetailData(Context context) {
		super(context);
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(165);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("pl_id", planId);
		params.put("apiv", "v3");
		// Unlike the create and delete requests, the device identity is always sent here, not only
		// for temporary plans.
		params.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
		params.put("devCODE", MD5Util.encode(
				new StringBuilder(DeviceInfo.getIMEI()).append(DeviceInfo.getMd5MacAddress()).append("YOUR_DEVICE_CODE_SALT").toString()));
		return params;
	}

	public PlanDetail getData() {
		return mData;
	}

	/**
	 * 缓存开关
	 */
	@Override
	protected boolean shouldCache() {
		return true;
	}

	/**
	 * 缓存名
	 */
	@Override
	protected String getCacheName() {
		// Including the user id keeps the cached detail separate for each signed-in user of the
		// same plan.
		return "PlanDetailData" + planId + UserCenterManager.getUserId(mContext);
	}

	/**
	 * 缓存读取模式
	 */
	@Override
	protected int getCacheReadingMode() {
		// The reading mode is passed through to LvyouData as the fixed value 2.
		return 2;
	}

	/**
	 * 缓存key
	 */
	@Override
	protected String getCacheKey() {
		return planId;
	}

	/**
	 * 获取同行人信息
	 */
	public CompanionInfo getCompanionInfo() {
		return mCompanionInfo;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		String resultStr = task.getData();
		if (resultStr != null) {
			mData = PlanDetail.parse(resultStr);
			// 解析同行人信息
			mCompanionInfo = CompanionInfo.parseCompanionInfo(resultStr, false);
			if (mData != null) {
				// A non-empty planId overrides the pl_id parsed from the reply.
				if (!TextUtils.isEmpty(planId)) {
					// 优先使用下载时传入的planId
					mData.pl_id = planId;
				}
				updateStatus(task, DATA_SUCCESS, 0);
			} else {
				// This class reports 20482 in both failure branches, not the 20489 used by the
				// other requests here.
				updateStatus(task, DATA_NET_ERROR, 20482);
			}

		} else {
			updateStatus(task, DATA_NET_ERROR, 20482);
		}
	}

}
