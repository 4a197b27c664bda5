/*
 * Asks the server for suggested trip days for a set of destination sids and keeps the parsed
 * PlanCreateSuggestDay. isSameRequest lets a caller skip a new request when the sids it needs are
 * already covered by this one. getData returns null until a download parses successfully.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.PlanCreateSuggestDay;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PlanCreateSuggestDayRequest extends LvyouData {

	private PlanCreateSuggestDay mDay;
	private String[] mSid;
	public PlanCreateSuggestDayRequest(Context context, String[] sids) {
		super(context);
		mSid = sids;
	}
	
	/**
	 * Checks whether the current request already covers the given sids.
	 */
	public boolean isSameRequest(String[] sids) {
		// Two empty-or-null sets match. Otherwise the sids must be a subset of mSid, ignoring
		// order and duplicates. For example, mSid {a,b,c} with sids {a,c} gives true, while {a,d}
		// gives false. A null array on only one side gives false unless the other side is empty.
		if ((mSid == null || mSid.length == 0) && (sids == null || sids.length == 0)) {
			return true;
		} else if (sids != null && mSid != null) {
			boolean result = false;
			List<String> previousSids = Arrays.asList(mSid);
			if (previousSids != null) {
				result = previousSids.containsAll(Arrays.asList(sids));
			}
			return result;
		} else {
			return false;
		}
	}

	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(185);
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
		boolean success = false;
		JSONObject object = task.getObject();
		if (object != null) {
			PlanCreateSuggestDay day = PlanCreateSuggestDay.parse(object);
			if (day != null) {
				success = true;
				mDay = day;
			}
		}
		
		if (success) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}

}
