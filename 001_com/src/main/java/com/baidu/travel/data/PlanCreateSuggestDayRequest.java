/*
 * Asks the server for suggested day counts for a set of sids and keeps the parsed
 * PlanCreateSuggestDay. isSameRequest lets callers tell whether this request already covers a
 * given set of sids.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanCreateSuggestDay;
import com.baidu.travel.net.RequestHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PlanCreateSuggestDayRequest extends LvyouData {

	private PlanCreateSuggestDay mDay;

	private String[] mSid;

	public PlanCreateSuggestDayRequest(Context context, String[] sids) {
		super(context);
		this.mSid = sids;
	}

	public boolean isSameRequest(String[] sids) {
		// Null and empty arrays count as equal to each other.
		if ((mSid == null || mSid.length == 0) && (sids == null || sids.length == 0)) {
			return true;
		}
		if (sids == null || mSid == null) {
			return false;
		}
		List<String> oldSids = Arrays.asList(mSid);
		// The check runs one way and ignores order. With stored [a,b,c], the input [b,a] gives
		// true and [a,d] gives false.
		if (oldSids != null && oldSids.containsAll(Arrays.asList(sids))) {
			return true;
		}
		return false;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(185);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sids[]", mSid);
		return params;
	}

	public PlanCreateSuggestDay getData() {
		return mDay;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject object = task.getObject();
		if (object != null) {
			PlanCreateSuggestDay day = PlanCreateSuggestDay.parse(object);
			// A null result from the parser counts as failure and leaves mDay unchanged.
			if (day != null) {
				mDay = day;
				updateStatus(task, DATA_SUCCESS, 0);
				return;
			}
		}
		updateStatus(task, DATA_NET_ERROR, 20489);
	}
}
