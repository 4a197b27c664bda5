/*
 * Loads one page of cities for a country and turns each entry into a RaiderSceneData. The caller
 * drives paging through setPn and setRn; after an answer, pn, rn and total are replaced by the
 * values the server returned. Responses are cached per country, keyed by page offset, and the
 * class reports that it can be packaged for offline use.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.HotScene;
import com.baidu.travel.model.HotScene.HotSceneItem;
import com.baidu.travel.model.HotScene.HotSceneList;
import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class CityListData extends LvyouData {

	private String mCountryId;
	private int mPn = 0;
	private int mRn = 15;
	private int mTotal = 0;

	private static final long serialVersionUID = 1638708876502321441L;
	private ArrayList<RaiderSceneData> mList;

	public CityListData(Context context, String countryId) {
		super(context);
		mCountryId = countryId;
	}

	public void setPn(int pn) {
		mPn = pn;
	}

	public int getPn() {
		return mPn;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setRn(int rn) {
		mRn = rn;
	}

	public int getRn() {
		return mRn;
	}

	@Override
	public long requestData() {
		return super.requestData();
	}

	@Override
	protected void updateStatus(RequestTask task, int status, int errorType) {
		super.updateStatus(task, status, errorType);
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(67);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("sid", mCountryId);

		p.put("pn", String.valueOf(mPn));
		p.put("rn", String.valueOf(mRn));
		p.put("pv", "v3.2");
		return p;
	}

	@Override
	protected boolean shouldCache() {
		return true;
	}

	@Override
	protected String getCacheKey() {

		// Each page offset is its own cache entry inside the country's cache, e.g. the page at
		// offset 15 is stored under key "15".
		return String.valueOf(mPn);
	}

	@Override
	protected String getCacheName() {
		// Joining the class name and country id keeps each country's pages in a separate cache,
		// e.g. "CityListData_" followed by the sid.
		return CityListData.class.getSimpleName() + "_" + mCountryId;
	}

	@Override
	boolean canOfflinePackage() {
		return true;
	}

	/**
	 * The raw list type means no element check happens, so callers must pass RaiderSceneData
	 * items.
	 */
	public void setList(ArrayList list) {
		mList = list;
	}

	public ArrayList<RaiderSceneData> getList() {
		return mList;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			JSONObject jsonObject = task.getObject();
			if (jsonObject == null) {
				updateStatus(task, DATA_NET_ERROR, 20489);
				return;
			}

			HotSceneList _cityList;
			try {
				_cityList = HotScene.praserFromJson(jsonObject);
				if (_cityList == null) {
					updateStatus(task, DATA_NET_ERROR, 20489);
					return;
				}
				mTotal = _cityList.total;
				// The server's own offset is stored, not advanced, so the caller moves to the next
				// page with setPn.
				mPn = _cityList.pn;
				mRn = _cityList.rn;

				// Without a scene_list the previous mList is kept; with one it is replaced, not
				// appended, and null items are dropped.
				if (null != _cityList.scene_list) {
					ArrayList<RaiderSceneData> list = new ArrayList<RaiderSceneData>();
					HotSceneItem[] items = _cityList.scene_list;
					for (HotSceneItem item : items) {
						if (null != item) {

							item.pic_url = getFullPath(item.pic_url);
							RaiderSceneData raider = new RaiderSceneData();
							raider.fromHotSceneItem(item);
							list.add(raider);
						}
					}
					mList = list;
				}

				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}
}
