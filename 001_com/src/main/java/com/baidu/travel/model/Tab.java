/*
 * Holds one tab of a destination page, with its key, description, cover picture, recommendation
 * count and recommending users, filled in place by parser from an org.json object.
 */
package com.baidu.travel.model;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Tab implements Serializable {

	private static final long serialVersionUID = 5402291063944532934L;

	public String key;

	/**
	 * parser does not set this field.
	 */
	public String type;

	public String desc;

	public String picUrl;

	public int rec_count;

	public ArrayList<ResUserInfo> rec_users;

	public static void parser(LvyouData data, Tab tab, JSONObject json) {
		tab.key = json.optString("key");
		// 设置desc.
		tab.desc = json.optString("desc");

		tab.picUrl = json.optString("pic_url");
		// A non-empty relative pic_url is expanded with data.getFullPath; with null data it is
		// kept as sent.
		if (!SafeUtils.safeStringEmpty(tab.picUrl)) {
			if (null != data)
				tab.picUrl = data.getFullPath(tab.picUrl);
		}
		// 设置rec_count.
		tab.rec_count = json.optInt("rec_count");

		tab.rec_users = ResUserInfo.loadPoiExpertInfo(data, json);
	}

}
