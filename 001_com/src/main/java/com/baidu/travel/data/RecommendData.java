/*
 * Requests one page of recommended items under a scene, with mType choosing how the reply is read.
 * TYPE_SCENE parses into a HotScene.HotSceneList, and any other type into PoiListModel.Data with
 * image URLs completed by doCompat. Setters for tags, sort, page and page size are applied before
 * the request. getParams derives the order flag from the sort and adds the location when one is
 * known. The cache key is the parent id, so all pages and types under one parent share it.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.db.CityDatabaseHelper;
import com.baidu.travel.model.HotScene;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;

import org.json.JSONObject;

public class RecommendData extends LvyouData {
	/**
	 * Sorting by this tag requests descending order; any other sort requests ascending.
	 */
	public static final String DEFAULT_SORT_TAG = "rating";
	public static final int PAGE_COUNT = 15;

	private static final int ORDER_ASC = 0;
	private static final int ORDER_DESC = 1;
	private static final long serialVersionUID = -884780792070043153L;

	// 场景
	public static final int TYPE_SCENE = 0;

	private String mParentId;
	private String mSceneId;

	private int mType = TYPE_SCENE;
	private String mSort;
	private int mPage = 0;
	/**
	 * Recomputed in getParams only when a sort is set; without one it keeps its last value, which
	 * starts as ascending.
	 */
	private int mOrder = ORDER_ASC;
	private int mRn = PAGE_COUNT;
	private String[] mTags;
	private String mPlId;//线路id

	private String mMapId;

	private HotScene.HotSceneList mHotSceneList;
	private PoiListModel.Data mData;

	public RecommendData(Context context, String parentId, String sid,
			int type) {
		super(context);
		mParentId = parentId;
		mSceneId = sid;
		mType = type;
	}
	
	public RecommendData(Context context, String parentId, String sid, int type, String plId) {
		super(context);
		this.mParentId = parentId;
		this.mSceneId = sid;
		this.mType = type;
		this.mPlId = plId;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(67);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();

		params.put("sid", mSceneId);
		// TODO 0 表示什么？
		String type = String.valueOf(mType);
		params.put("type", type);
		if (mTags != null) {
			for (String tag : mTags) {
				params.put("tag[]", tag);
			}
		}

		if (mSort != null) {
			params.put("sort", mSort);
			// contentEquals matches exactly: sort "rating" sends order 1, while "Rating" or
			// "distance" sends 0.
			if (mSort.contentEquals(DEFAULT_SORT_TAG))
				mOrder = ORDER_DESC;
			else
				mOrder = ORDER_ASC;
		}

		params.put("order", String.valueOf(mOrder));
		params.put("pn", String.valueOf(mPage));
		params.put("rn", String.valueOf(mRn));

		double lat = LocationUtil.getInstance().getLatitude();
		double lon = LocationUtil.getInstance().getLongitude();

		// Coordinates go out only when latitude or longitude is farther than 1e-7 from zero, so an
		// unset (0, 0) position adds no x or y.
		if ((Math.abs(lat) > 1e-7) || (Math.abs(lon) > 1e-7)) {
			params.put("x", LocationUtil.getX(lat, lon));
			params.put("y", LocationUtil.getY(lat, lon));
		}
		
		// String.valueOf on a null plId yields the text "null", so pl_id is always present.
		params.put("pl_id", String.valueOf(mPlId));

		return params;
	}

	public Object getData(int type) {
		if (mType != TYPE_SCENE) {
			return mData;
		}

		return mHotSceneList;
	}

	@Override
	boolean canOfflinePackage() {
		return mPlId == null;// 当设置了plId的时候，就不进行离线包请求了
	}

	@Override
	protected String getCacheKey() {
		return mParentId;
	}
	
	public void setParentId(String parentId) {
		mParentId = parentId;
	}
	
	public void setSceneId(String sceneId) {
		mSceneId = sceneId;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setPage(int page) {
		mPage = page;
	}

	public void setRn(int rn) {
		mRn = rn;
	}

	public void setSort(String sort) {
		mSort = sort;
	}

	public void setTags(String[] tags) {
		mTags = tags;
	}

	public String getMapId() {
		return mMapId;
	}

	public int getmPage() {
		return mPage;
	}

	public int getmRn() {
		return mRn;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// A null task returns without calling updateStatus. A body without a JSON object is
		// reported as error 20489.
		if (task == null) {
			return;
		}
		JSONObject obj = task.getObject();
		
		if (obj == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		// Any non-scene type parses as a POI list. A null parse result or an exception in doCompat
		// reports error 20489 and leaves mData unchanged.
		if (mType != TYPE_SCENE) {
			PoiListModel.Data rst = null;
			rst = PoiListModel.praserFromJson(obj);

			if (rst == null) {
				try {
					updateStatus(task, DATA_NET_ERROR, 20489);
					return;
				} catch (Exception e) {
					updateStatus(task, DATA_NET_ERROR, 20489);
					return;
				}
			}

			try {
				doCompat(rst);
				mData = rst;
				updateStatus(task, DATA_SUCCESS, 0);
				return;
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20489);
				return;
			}
		}

		// The map id is looked up once from the local city database on the scene branch and kept
		// for later replies.
		if (mMapId == null) {
			mMapId = CityDatabaseHelper.getInstance().getMapIdBySid(mSceneId);
		}

		HotScene.HotSceneList rst = HotScene.praserFromJson(obj);
		if (rst == null) {
			try {
				updateStatus(task, DATA_NET_ERROR, 20489);
				return;
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20489);
				return;
			}
		}

		try {
			if (rst.scene_list != null) {
				for (HotScene.HotSceneItem item : rst.scene_list) {
				    if (item != null)
				        item.pic_url = getFullPath(item.pic_url);
				}
			}

			mHotSceneList = rst;
			updateStatus(task, DATA_SUCCESS, 0);
			return;
		} catch (Exception e) {
		}

		// Reached only when rewriting the picture URLs threw, in which case mHotSceneList is not
		// replaced.
		updateStatus(task, DATA_NET_ERROR, 20489);
	}

	/**
	 * Rewrites each store picture to a full URL through getFullPath and skips null items. The
	 * recommending user's avatar is rewritten only when rec_user exists.
	 */
	private void doCompat(PoiListModel.Data data) {
		// 兼容，设置完整图片url
		if (data.stores != null) {
			for (PoiListModel.PoiItem item : data.stores) {
			    if (item != null) {
					item.pic_url = getFullPath(item.pic_url);
					if (item.rec_user != null)
						item.rec_user.avatar_pic = getFullPath(item.rec_user.avatar_pic);
				}
			}
		}
	}
}
