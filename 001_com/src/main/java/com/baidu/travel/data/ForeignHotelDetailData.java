/*
 * Loads the detail of one foreign hotel, parses it with ForeignHotelDetail.parse and exposes it
 * through getData. It also returns the parent scene id from getParentId and enables offline
 * packaging. The base class reads both of these overrides.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.ForeignHotelDetail;
import com.baidu.travel.net.RequestHelper;

public class ForeignHotelDetailData extends LvyouData {

	private static final long serialVersionUID = 6055602942803179025L;
	
	private String mHotelId;
	private String mParentSid;
	private ForeignHotelDetail mHotelDetail;

	public ForeignHotelDetailData(Context context, String detailId, String sid) {
		super(context);
		mHotelId = detailId;
		mParentSid = sid;
	}

	public ForeignHotelDetail getData() {
		return mHotelDetail;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(201);
	}
	
	@Override
	String getParentId() {
		return mParentSid;
	}

	@Override
	boolean canOfflinePackage() {
		return true;
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();

		// An empty or null hotel id leaves hotel_id out entirely, so no blank value is sent.
		if (!TextUtils.isEmpty(mHotelId)) {
			params.put("hotel_id", mHotelId);
		}
		
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			String data = task.getData();

			// A null task or null data reports no status at all. A null parse result and a thrown
			// exception both give the same error code.
			if (data != null) {
				try {
					mHotelDetail = ForeignHotelDetail.parse(data);

					if (mHotelDetail == null) {
						updateStatus(task, DATA_NET_ERROR, 20489);
					} else {
						updateStatus(task, DATA_SUCCESS, 0);
					}
				} catch (Exception e) {
					updateStatus(task, DATA_NET_ERROR, 20489);
				}
			}
		}
	}

}
