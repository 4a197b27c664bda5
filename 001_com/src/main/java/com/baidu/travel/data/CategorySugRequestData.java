/*
 * Fetches category suggestions for a search word near the device location and keeps the data part
 * of the answer. Callers set the search text and a cache key before requesting, and answers are
 * cached under the fixed cache name with that key. A response counts as successful only when it
 * holds at least one result item, and getResultData then returns the data from the last successful
 * answer.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.CategoryPoiSug;
import com.baidu.travel.model.CategoryPoiSug.Data;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.StringUtils;

/**
 * 数据处理类，对获取的sug内容进行处理<BR/>
 * 
 */
public class CategorySugRequestData extends LvyouData {
	private static final String CACHE_NAME = "des_category_data";
	private Data mCateSugData;
	private String mSID;
	private String mSearchText;
	/**
	 * Stays null until setCacheKey receives a non-empty value, so the key for each query comes
	 * from the caller.
	 */
	private String mCacheKey;
	private static final String SID = "sid";
	private static final long serialVersionUID = -6272506726107771676L;
	private static final String SEARCH_WORD = "word";
	private static final String LONGITUDE = "y";
	private static final String LATITUDE = "x";
	private static final String CATEGORY_TYPE = "type";

	public CategorySugRequestData(Context context) {
		super(context);

	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put(SEARCH_WORD, mSearchText);
		// Unlike the strategy requests, coordinates are read directly as doubles from the location
		// helper.
		LocationUtil mLocationUtil = LocationUtil.getInstance();
		double longitude = mLocationUtil.getLongitude();
		double latitude = mLocationUtil.getLatitude();
		p.put("x", longitude);
		p.put("y", latitude);
		return p;
	}

	public void setSID(String sid) {
		if (!StringUtils.isEmpty(sid)) {
			mSID = sid;
		}
	}

	public String getSID() {
		return mSID;
	}

	/**
	 * Empty text is ignored, so a request reuses the previous word.
	 */
	public void setSearchText(String searchText) {
		if (!StringUtils.isEmpty(searchText)) {
			mSearchText = searchText;
		}
	}

	public Data getResultData() {
		return mCateSugData;
	}

	@Override
	protected String getCacheName() {
		return CACHE_NAME;
	}

	@Override
	protected String getCacheKey() {
		return mCacheKey;
	}

	public void setCacheKey(String cacheKey) {
		if (!StringUtils.isEmpty(cacheKey)) {
			mCacheKey = cacheKey;
		}
	}

	@Override
	protected boolean shouldCache() {

		return true;
	}

	@Override
	protected int getCacheReadingMode() {
		return 2;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(240);
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			CategoryPoiSug _result = CategoryPoiSug.fromJson(task.getData());

			// An empty result list counts as failure, so mCateSugData keeps the previous results.
			if (_result != null && _result.data != null
					&& _result.data.result != null
					&& _result.data.result.size() > 0) {
				mCateSugData = _result.data;
				updateStatus(task, DATA_SUCCESS, 0);
			} else {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}

}
