/*
 * Looks up scenes near a location or a starting scene id, and pages through them. Callers set the
 * coordinates, range and around flag, then call loadData, which moves the page offset and forces a
 * request. getParams turns the current state into parameters. The reply is parsed into a
 * LocalSceneList. Before any data arrives, the getters fall back to 0, an empty string, null or an
 * empty list.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.LocalSceneList;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 根据定位获取附近景点
 *
 */
public class GetLocalSceneData extends LvyouData {

	private static final long serialVersionUID = -2925493673869359656L;

	private double mLongitude;
	private double mLatitude;
	/**
	 * 搜索距离，可不填
	 */
	private long mSearchRange = 0;
	/**
	 * 是否列出附近的旅游景点
	 */
	private boolean mArround = true;
	//当前请求页
	private int mPn = -1;
	//每页数目
	private final int mRn = 15;
	private LocalSceneList mLocalSceneList;
	//搜索开始的景点sid
	private String mSid;

	public GetLocalSceneData(Context context, String sid){
		super(context);
		mSid = sid;
	}

	/**
	 * 获取搜索到的景点总数
	 */
	public int getTotal(){
		if (mLocalSceneList != null){
			return mLocalSceneList.total;
		}
		return 0;
	}

	/**
	 * 获取本地城市Sid
	 */
	public String getLocalCitySid(){
		if (mLocalSceneList != null && mLocalSceneList.location != null){
			return mLocalSceneList.location.sid;
		}
		return "";
	}
	/**
	 * 获取本地城市名
	 */
	public String getLocalCityName(){
		if (mLocalSceneList != null && mLocalSceneList.location != null){
			return mLocalSceneList.location.sname;
		}
		return "";
	}

	/**
	 * 返回本地景点第一个
	 */
	public TopSceneList.SceneItem getLocalScene(){
		if (mLocalSceneList != null && mLocalSceneList.scene_list != null
				&& mLocalSceneList.scene_list.size() > 0){
			return mLocalSceneList.scene_list.get(0);
		}
		return null;
	}

	/**
	 * 返回本地景点列表
	 */
	public ArrayList<TopSceneList.SceneItem> getLocalSceneList(){
		if (mLocalSceneList != null && mLocalSceneList.scene_list != null){
			// The clone is a shallow copy. Callers can add to or remove from it without touching
			// the stored list, but the items themselves are shared.
			return (ArrayList<TopSceneList.SceneItem>)mLocalSceneList.scene_list.clone();
		}
		return new ArrayList<TopSceneList.SceneItem>();
	}

	/**
	 * 设置经度
	 * @param longitude
	 */
	public void setLongitude(double longitude){
		mLongitude = longitude;
	}

	/**
	 * 设置纬度
	 * @param latitude
	 */
	public void setLatitude(double latitude){
		mLatitude = latitude;
	}

	public double getLatitude(){
		return mLatitude;
	}

	public double getLongitude(){
		return mLongitude;
	}

	/**
	 * 设置搜索范围
	 * @param range
	 */
	public void setSearchRange(long range){
		mSearchRange = range;
	}

	/**
	 * 是否列出附近的旅游景点
	 * @param aroundFilter 默认是列出附近的旅游景点
	 */
	public void setArrount(boolean aroundFilter){
		mArround = aroundFilter;
	}

	@Override
	public void unregisterDataChangedListener(DataChangedListener listener) {
		super.unregisterDataChangedListener(listener);
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(0);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		// Coordinates are sent only when both are non-zero. %6f prints six decimals, so 116.4
		// becomes 116.400000.
		if (mLongitude != 0 && mLatitude != 0){
			params.put("x",String.format("%6f", mLongitude));
			params.put("y",String.format("%6f", mLatitude));
		}
		params.put("sid", mSid);
		params.put("around", mArround ? 1 : 0);
		// range is optional and is left out while it is 0.
		if (mSearchRange != 0)
			params.put("range", mSearchRange);
		// mPn starts at -1, so no paging parameters go out until loadData has set an offset.
		if (mPn >= 0){
			params.put("pn", mPn);
			params.put("rn", mRn);
		}
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null){
			JSONObject result = task.getObject();
			try{
				// Any exception while parsing becomes DATA_NET_ERROR. A null task produces no
				// status.
				mLocalSceneList = LocalSceneList.loadSceneList(result);
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e){
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}

	/**
	 * 从网络加载更多本地景点信息
	 * @param nextPage
	 * 			true : 获取下一页，false : 从第一页开始获取
	 */
	public void loadData(boolean nextPage){
		// The offset moves by the page size of 15. From 0, one next-page call gives pn 15 and a
		// second gives 30. A call with false resets it to 0.
		if (nextPage){
			mPn += mRn;
		} else {
			mPn = 0;
		}
		// The request is started through forceRequest with the new offset already set.
		// DataDownloaded then replaces mLocalSceneList rather than adding to it.
		forceRequest(1);
	}

}
