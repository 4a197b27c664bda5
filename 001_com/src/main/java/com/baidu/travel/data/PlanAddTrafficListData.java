/*
 * Requests the long-distance traffic options between a departure sid and a destination sid. It
 * parses the JSON array reply into PlanDetail.LongTraffic entries, which getListType returns.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class PlanAddTrafficListData extends LvyouData {
	private String mLeaveSid;
	private String mDestinationSid;
	private List<PlanDetail.LongTraffic> mListType;

	public PlanAddTrafficListData(Context context, String leave, String dest) {
		super(context);
		this.mLeaveSid = leave;
		this.mDestinationSid = dest;
	}

	public List<PlanDetail.LongTraffic> getListType() {
		return mListType;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(190);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("start", mLeaveSid);
		params.put("destination", mDestinationSid);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if ((task != null) && (task.getArray() != null)) {
			try {
				// The list is recreated for each reply. If parsing fails part-way, it keeps the
				// entries already added while an error is reported.
				mListType = new ArrayList<PlanDetail.LongTraffic>();
				for (int i = 0; i < task.getArray().length(); i++) {
					PlanDetail.LongTraffic data = PlanDetail.parseLongTraffic(task.getArray().get(i).toString());
					mListType.add(data);
				}
				updateStatus(task, DATA_SUCCESS, 0);
			}
			catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
		else {
			// A null task or a reply that is not a JSON array is reported as an error.
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}
}
