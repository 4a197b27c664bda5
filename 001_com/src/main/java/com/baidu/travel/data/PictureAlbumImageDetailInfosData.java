/*
 * Keeps each photo's comment count, like count and the user's like state for one album. The album
 * is identified by mPtid. DataDownloaded parses the server reply into mBatchData, and getImageInfo
 * folds it into mData only on its next call. addLike sends a request, changes the local like state
 * at once through updateLikeState, and tracks the task in mLikeTasks. The shared
 * mLikeCallbackListener undoes that change if the request fails, passes the status on to the one
 * stored UI listener, and then drops the task.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PictureAlbumImageDetailInfosData extends LvyouData {

	private static final long serialVersionUID = 8719243941795855371L;
	/**
	 * Like requests still in flight. Callbacks are matched to them through isLastRequest, and each
	 * one is removed once its callback has run.
	 */
	List<ImageRecommendSaveOrCancelData> mLikeTasks;
	private List<ImageInfo> mData;
	private String mPtid;
	/**
	 * The latest downloaded list, waiting to be merged; null when nothing is pending.
	 */
	private List<ImageInfo> mBatchData;

	public ImageInfo getImageInfo(String imageUid) {
		// 如果存在batch，需要合并
		if (mBatchData != null)
			addBatchData();
		// An empty uid or no match returns a fresh ImageInfo with a null puid and zero counts
		// rather than null. The scan is in list order, so the first entry with a matching puid
		// wins.
		if (!TextUtils.isEmpty(imageUid)) {
			for (ImageInfo one : mData) {
				if (SafeUtils.safeEquals(imageUid, one.puid)) {
					return one;
				}
			}
		}
		return new ImageInfo();
	}

	public void addLike(String imageUid, boolean isAdd, DataChangedListener listener) {
		if (!TextUtils.isEmpty(imageUid)) {
			ImageRecommendSaveOrCancelData task = new ImageRecommendSaveOrCancelData(BaiduTravelApp.getContext(),
					imageUid, "11", isAdd);
			// Each like task reports to the shared internal listener, never straight to the UI.
			task.registerDataChangedListener(mLikeCallbackListener);
			task.postRequest();
			// Only one UI listener is held, so a later addLike replaces the one given earlier.
			mUILikeListener = listener;
			mLikeTasks.add(task);
			// The local state changes before the server answers; if the request fails, the
			// callback rolls it back.
			updateLikeState(imageUid, isAdd);
		}
	}

	public boolean changeCommentCount(String imageUid, int newCommentCount) {
		if (!TextUtils.isEmpty(imageUid)) {
			// Only mData is scanned, so counts still waiting in mBatchData are not touched. A
			// match returns true only when the count really changes: 3 to 4 gives true, 4 to 4
			// gives false.
			for (ImageInfo one : mData) {
				if (SafeUtils.safeEquals(imageUid, one.puid)) {
					if (one.commentCount != newCommentCount) {
						one.commentCount = newCommentCount;
						return true;
					}
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 根据请求task，取对应的xid
	 */
	public String getRequestPuid(RequestTask task) {
		String puid = null;
		// Returns null when the task is not tracked, for example after its callback has already
		// removed it.
		for (ImageRecommendSaveOrCancelData data : mLikeTasks) {
			if (data.isLastRequest(task)) {
				puid = data.xid;
				break;
			}
		}
		return puid;
	}

	@Override
	public void unregisterDataChangedListener(DataChangedListener listener) {
		super.unregisterDataChangedListener(listener);
		mUILikeListener = null;
	}

	private DataChangedListener mLikeCallbackListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int status, int errorCode) {
			ImageRecommendSaveOrCancelData data = null;
			if (task != null) {
				// 取对应的点赞请求
				for (ImageRecommendSaveOrCancelData one : mLikeTasks) {
					if (one.isLastRequest(task)) {
						data = one;
						break;
					}
				}

				if (data != null) {
					// 如果请求失败
					if (status != DATA_SUCCESS) {
						// On failure the inverse of saveOrCancel is reapplied, which restores the
						// state that addLike changed.
						updateLikeState(data.xid, !data.saveOrCancel);
					}
				}
			}
			// 通知赞按钮状态改变了
			if (mUILikeListener != null) {
				mUILikeListener.DataStatusChanged(task, status, errorCode);
			}

			if (data != null) {
				// Removal comes after the UI listener runs, so that listener can still find the
				// photo through getRequestPuid.
				mLikeTasks.remove(data);
			}
		}

	};
	DataChangedListener mUILikeListener;

	public PictureAlbumImageDetailInfosData(Context context, String ptid) {
		super(context);
		mPtid = ptid;
		this.mData = new ArrayList<ImageInfo>();
		mLikeTasks = new ArrayList<ImageRecommendSaveOrCancelData>();
	}

	/**
	 * 更新已有照片的点赞数量和状态，并添加一条新的记录
	 */
	final void updateLikeState(String imageUid, boolean isAdd) {
		if (!TextUtils.isEmpty(imageUid)) {
			for (ImageInfo one : mData) {
				// Only an entry whose state differs is adjusted, so repeating the same action does
				// not count twice. For example, liked with 5 likes and isAdd false becomes unliked
				// with 4.
				if (SafeUtils.safeEquals(imageUid, one.puid) && one.isUserLiked != isAdd) {
					one.isUserLiked = isAdd;
					one.likeCount += isAdd ? 1 : -1;
					break;
				}
			}
			// 新的照片状态
			ImageInfo newOne = new ImageInfo();
			newOne.puid = imageUid;
			newOne.isUserLiked = isAdd;
			newOne.likeCount = isAdd ? 1 : 0;
			mData.add(newOne);
		}
	}

	private void addBatchData() {
		// An entry with the same puid gets its comment and like counts overwritten while its
		// isUserLiked stays as set locally. Any entry with no match is appended.
		for (ImageInfo newOne : mBatchData) {
			boolean isNewOne = true;
			for (ImageInfo oldOne : mData) {
				if (newOne != null && SafeUtils.safeEquals(newOne.puid, oldOne.puid)) {
					oldOne.commentCount = newOne.commentCount;
					oldOne.likeCount = newOne.likeCount;
					isNewOne = false;
					break;
				}
			}
			if (isNewOne) {
				mData.add(newOne);
			}
		}
		// Clearing the batch makes the merge run once per download.
		mBatchData = null;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(139);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("ptid", mPtid);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			JSONObject object = task.getObject();
			if (object != null) {
				try {
					// Inside "list", each key is a photo id whose value holds that photo's counts.
					object = object.optJSONObject("list");
					if (object != null) {
						List<ImageInfo> list = new ArrayList<ImageInfo>();
						Iterator<String> iterator = object.keys();
						while (iterator.hasNext()) {
							Object oidObj = iterator.next();
							if (!(oidObj instanceof String)) {
								continue;
							}
							String oid = (String) oidObj;
							JSONObject infoObj = object.optJSONObject(oid);
							if (infoObj != null) {
								ImageInfo one = new ImageInfo();
								one.puid = oid;
								one.commentCount = infoObj.optInt("reply_count");
								one.likeCount = infoObj.optInt("recommend_count");
								// Only the exact string "1" counts as liked; any other value or a
								// missing key gives false.
								one.isUserLiked = "1".equals(infoObj.optString("is_recommend"));
								list.add(one);
							}
						}

						// The list is kept as a pending batch and is merged by getImageInfo, not
						// here.
						mBatchData = list;
						updateStatus(task, DATA_SUCCESS, 0);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on a null task, a missing object or "list", or any parse exception.
		updateStatus(task, DATA_NET_ERROR, 20489);
	}

	public static class ImageInfo {

		public String puid;
		public int commentCount;
		public int likeCount;
		public boolean isUserLiked;

	}
}
