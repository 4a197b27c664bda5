/*
 * Asks the server whether the current page view wins a red packet and stores the outcome in public
 * fields. The timestamp and nonce are fixed at construction and signed in getParams, so reusing
 * one instance sends the same pair again. setPage supplies the page type and id before the
 * request.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.Sha1Util;

import org.json.JSONObject;

import java.security.SecureRandom;

public class ReqredPackData extends LvyouData {
	private String timestamp;
	private String nonce;
	public String pageType;
	public String pageId;
	
	public boolean isWin;
	public String packId;
	public String desc;
	public int wealth;
	public String icon;
	public int expire;

	private static final String TAG = "ReqredPackData";

	private static final SecureRandom RANDOM = new SecureRandom();
	
	public ReqredPackData(Context context) {
		super(context);
		// The timestamp is in whole seconds, and the nonce lies in [0, Integer.MAX_VALUE).
		timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		nonce = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
	}
	
	public void setPage(String type, String id) {
		pageType = type;
		pageId = id;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(250);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		if (!TextUtils.isEmpty(pageType))
			params.put("page_type", pageType);
		if (!TextUtils.isEmpty(pageId))
			params.put("page_id", pageId);
		params.put("timestamp", timestamp);
		params.put("nonce", nonce);
		params.put("signature", Sha1Util.encrypt(timestamp, nonce));

		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// A reply with no JSON object gives error 20489, while a body that fails to parse below
		// gives 20482.
		if (task == null || task.getObject() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(task.getData());
			LogUtil.d(TAG, jsonObj.toString());
			// is_win of 1 means a win; any other or missing value means none. Missing ints read as
			// 0 and missing strings as empty.
			isWin = jsonObj.optInt("is_win", 0) == 1 ? true : false;
			packId = jsonObj.optString("redpack_id");
			desc = jsonObj.optString("text");
			wealth = jsonObj.optInt("wealth");
			icon = jsonObj.optString("icon");
			expire = jsonObj.optInt("expire");
			updateStatus(task, DATA_SUCCESS, 0);
		}
		catch (Exception ex) {
			updateStatus(task, DATA_NET_ERROR, 20482);
			ex.printStackTrace();
		}
	}

}
