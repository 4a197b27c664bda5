/*
 * Fetches the guide for one scene id and turns the JSON reply into a PrivateGuideModel. The
 * request framework calls getUrl and getParams, then DataDownloaded, which builds a fresh model in
 * mData and reports the status. Callers read the model through getData once success is reported.
 * Offline packaging is allowed for this request.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.ExpertInfo;
import com.baidu.travel.model.PrivateGuideModel;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrivateGuideData extends LvyouData {
	String mSid;
	String mLayer;
	PrivateGuideModel mData;

	public PrivateGuideModel getData() {
		return mData;
	}

	public PrivateGuideData(Context context, String sid, String layer) {
		super(context);
		mSid = sid;
		mLayer = layer;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(145);
	}

	@Override
	public DataRequestParam getParams() {
		// The request carries only the scene id.
		DataRequestParam params = new DataRequestParam();

		params.put("sid", mSid);

		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// A null task leaves mData as it was and reports a network error with code 20489.
		if (task != null) {
			mData = new PrivateGuideModel();
			JSONObject obj = task.getObject();

			mData.sid = obj.optString("sid");
			mData.sname = obj.optString("sname");
			mData.pic_url = obj.optString("pic_url");

			mData.expert_info = ExpertInfo.loadExpertInfo(this, obj);

			JSONObject tmpObj;

			// Sections are added in the fixed order local, scene, play, restaurant, hotel, and a
			// key that is missing or not an object is skipped. A reply holding only hotel and
			// local objects gives the list [local, hotel], and a reply holding none gives an empty
			// list.
			mData.type = new ArrayList<PrivateGuideModel.Type>();
			PrivateGuideModel.Type tmp;
			tmpObj = obj.optJSONObject("local");

			if (tmpObj != null) {
				tmp = new PrivateGuideModel.Type();
				tmp.key = "local";
				tmp.desc = tmpObj.optString("desc");

				mData.type.add(tmp);
			}

			tmpObj = obj.optJSONObject("scene");
			if (tmpObj != null) {
				tmp = new PrivateGuideModel.Type();
				tmp.key = "scene";
				tmp.desc = tmpObj.optString("desc");

				mData.type.add(tmp);
			}

			tmpObj = obj.optJSONObject("play");
			if (tmpObj != null) {
				tmp = new PrivateGuideModel.Type();
				tmp.key = "play";
				tmp.desc = tmpObj.optString("desc");

				mData.type.add(tmp);
			}

			tmpObj = obj.optJSONObject("restaurant");
			if (tmpObj != null) {
				tmp = new PrivateGuideModel.Type();
				tmp.key = "restaurant";
				tmp.desc = tmpObj.optString("desc");

				mData.type.add(tmp);
			}

			tmpObj = obj.optJSONObject("hotel");
			if (tmpObj != null) {
				tmp = new PrivateGuideModel.Type();
				tmp.key = "hotel";
				tmp.desc = tmpObj.optString("desc");

				mData.type.add(tmp);
			}

			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}

	@Override
	boolean canOfflinePackage() {
		return true;
	}
	
}
