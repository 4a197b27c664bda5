/*
 * Parses a page of the user's replies: the paging fields plus reply_list, converted one element at
 * a time by ReplyItem.loadReplyItem.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReplyListModel implements Serializable {
	private static final long serialVersionUID = 6402560077410828135L;

	/**
	 * Not set by loadData.
	 */
	public String owner_uid;

	public int pn;
	public int total;
	public int rn;

	public List<ReplyItem> list;

	/**
	 * jsonObject must be non-null. list stays null when reply_list is absent or empty, and
	 * elements for which loadReplyItem returns null are skipped.
	 */
	public static MyReplyListModel loadData(JSONObject jsonObject) {
		MyReplyListModel myReplyListModel = new MyReplyListModel();
		myReplyListModel.pn = jsonObject.optInt("pn");
		myReplyListModel.total = jsonObject.optInt("total");
		myReplyListModel.rn = jsonObject.optInt("rn");

		JSONArray jsonObjectArray = jsonObject.optJSONArray("reply_list");
		if (jsonObjectArray != null && jsonObjectArray.length() > 0) {
			myReplyListModel.list = new ArrayList<ReplyItem>();
			for (int i = 0; i < jsonObjectArray.length(); i++) {
				JSONObject jsonObject_item = jsonObjectArray.optJSONObject(i);
				ReplyItem item = ReplyItem.loadReplyItem(jsonObject_item);
				if (item != null) {
					myReplyListModel.list.add(item);
				}
			}
		}

		return myReplyListModel;
	}

}
