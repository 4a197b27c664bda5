/*
 * Loads one page of destinations under a place id, using pn and rn from the constructor and an
 * optional city_only filter. parse builds a GuideDestinationList from the reply's header fields
 * and its scene_list. On the first page of a province, it puts the province itself at the head of
 * the list. A failed parse keeps the previous mData, so getData then returns the last successful
 * result.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.GuideDestinationList;
import com.baidu.travel.model.GuideDestinationListItem;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideDestinationListData extends LvyouData {

	private static final long serialVersionUID = 3389549327409243820L;
	
	public static final int RN_MAX = 30;
	
	public static final int RN_MIN = RN_MAX - 1;
	
	private String mId;
	private boolean mIsPro;
	private int mPn;
	private int mRn;
	private int cityOnly;

	public GuideDestinationListData(Context context, String id, boolean isProvince, int pn, int rn) {
		super(context);
		mId = id;
		mIsPro = isProvince;
		mPn = pn;
		mRn = rn;
	}
	
	public int getPn(){
	    return mPn;
	}
	
	public int getRn(){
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
		return RequestHelper.getUrl(122);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sid", mId);
		params.put("pn", String.valueOf(mPn));
		params.put("rn", String.valueOf(mRn));
		// city_only is sent only when it has been set to a non-zero value. The default of 0 leaves
		// it out.
		if(cityOnly!=0){
		    params.put("city_only",cityOnly);
		}
        return params;
	}

	private GuideDestinationList mData;

	public GuideDestinationList getData() {
		return mData;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			// parse returns null only for a null object. Any JSON object reply therefore counts as
			// success, even one without scene_list.
			GuideDestinationList data = parse(task.getObject());
			if(data != null){
				mData = data;
				updateStatus(task, DATA_SUCCESS, 0);
			}
			else{
				updateStatus(task, DATA_NET_ERROR,
						20489);
			}
		}
		else{
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}

	private GuideDestinationList parse(JSONObject obj) {
		GuideDestinationList data = null;

		if (obj != null) {
			data = new GuideDestinationList();
			data.id = obj.optString("sid");
			data.name = obj.optString("sname");
			data.eName = obj.optString("enname");
			data.picUrl = obj.optString("pic_url");
			data.abs = obj.optString("abs");
			data.pn = obj.optInt("pn");
			data.rn = obj.optInt("rn");
			data.total = obj.optInt("total");
			JSONArray array = obj.optJSONArray("scene_list");

			// Without scene_list, data.list is never assigned and keeps the default from
			// GuideDestinationList.
			if (array != null) {
				ArrayList<GuideDestinationListItem> list = new ArrayList<GuideDestinationListItem>();
				// The head item depends on mPn from this request, not on the reply's pn. For
				// example, a province request with pn 0 whose reply holds 29 scenes ends up with
				// 30 items.
				if(mIsPro && mPn == 0){
					GuideDestinationListItem head = new GuideDestinationListItem();
					head.coverPic = data.picUrl;
					head.id = data.id;
					head.name = data.name;
					head.eName = data.eName;
					list.add(head); // 省份首页时把自身作为第一项
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					// Array entries that are not JSON objects are skipped.
					if (item != null) {
						GuideDestinationListItem dataItem = new GuideDestinationListItem();
						dataItem.id = item.optString("sid");
						dataItem.name = item.optString("sname");
						dataItem.coverPic = item.optString("pic_url");
						dataItem.eName = item.optString("enname");
						list.add(dataItem);
					}
				}
				data.list = list;
			}
		}

		return data;
	}

}
