/*
 * Requests one page of a destination's guide list and parses the JSON reply into a
 * GuideDestinationList. The request is built from the sid, pn and rn given at construction, plus
 * an optional city_only value. DataDownloaded parses the response, keeps the result for getData,
 * and reports either success or a network error status. On a page-zero request made with isPro,
 * the destination itself becomes the first list item.
 */
package com.baidu.travel.plugin.guide;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideDestinationListData extends LvyouData {

	private static final long serialVersionUID = 3389549327409243820L;
	
	public static final int RN_MAX = 30;
	public static final int RN_MIN = RN_MAX - 1;
	
	private int mPn;
	private int mRn;
	private boolean mIsPro;
	private String mId;
	
	private GuideDestinationList mData;

	/**
	 * Zero leaves city_only out of the request; any other value is sent as is.
	 */
	private int cityOnly;
	
	
	public GuideDestinationListData(Context context, String id, boolean isPro, int pn, int rn) {
		super(context);
		mId = id;
		mIsPro = isPro;
		mPn = pn;
		mRn = rn;
	}

	public int getPn() {
		return mPn;
	}
	
	public int getRn() {
		return mRn;
	}
	
	public int getCityOnly() {
		return cityOnly;
	}

	public void setCityOnly(int cityOnly) {
		this.cityOnly = cityOnly;
	}
	

	
	@Override
	public String getUrl() {
		return WebUrlConfig.getUrl(122);
	}
	
	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("sid", mId);
		p.put("pn", String.valueOf(mPn));
		p.put("rn", String.valueOf(mRn));
		if(cityOnly !=0){
			p.put("city_only", cityOnly);
		}
		return p;
	}
	
	public GuideDestinationList getData() {
		return mData;
	}

	@Override
	public void DataDownloaded(RequestTask requestTask) {
		// A null task, or a reply that parses to null, falls through to the network error status,
		// and mData keeps its earlier value.
		if (requestTask != null) {
			JSONObject object = requestTask.getObject();
			GuideDestinationList data = parse(object);
			if (data != null) {
				mData = data;
				updateStatus(requestTask, DATA_SUCCESS, 0);
				return;
			}
		}
		updateStatus(requestTask, DATA_NET_ERROR, 20489);
		
	}
	
	/**
	 * Returns null only for a null object. Missing keys become empty strings or zero through
	 * optString and optInt, and a missing scene_list leaves list null.
	 */
	private GuideDestinationList parse(JSONObject object) {
		GuideDestinationList data = null;
		if (object != null) {
			data = new GuideDestinationList();
			JSONArray array;
			data.id = object.optString("sid");
			data.name = object.optString("sname");
			data.eName = object.optString("enname");
			data.picUrl = object.optString("pic_url");
			data.abs = object.optString("abs");

			data.pn = object.optInt("pn");
			data.rn = object.optInt("rn");
			data.total = object.optInt("total");
			
			array = object.optJSONArray("scene_list");
			if (array != null) {
				ArrayList<GuideDestinationListItem> AllItemList = new ArrayList<GuideDestinationListItem>();
				// Only on page zero of an isPro request is the destination prepended as its own
				// item, with its picture as the cover; for example, 2 scenes then give a list of
				// 3.
				if (mIsPro && mPn == 0) {
					GuideDestinationListItem item = new GuideDestinationListItem();
					item.coverPic = data.picUrl;
					item.id = data.id;
					item.name = data.name;
					item.eName = data.eName;
					AllItemList.add(item);
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject object2 = array.optJSONObject(i);
					// Entries that are not JSON objects are skipped.
					if (object2 == null) {
						continue;
					}
					GuideDestinationListItem item = new GuideDestinationListItem();
					item.id = object2.optString("sid");
					item.name = object2.optString("sname");
					item.coverPic = object2.optString("pic_url");
					item.eName = object2.optString("enname");
					AllItemList.add(item);
				}
				data.list = AllItemList;
			}
		}
		return data;
	}

}
