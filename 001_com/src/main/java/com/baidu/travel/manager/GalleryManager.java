/*
 * Deletes a picture album on a background thread and reports the outcome to a callback on the main
 * thread. deleteGallery builds a DeleteGalleryTask and starts it at once, returning the task so
 * the caller can cancel it. doInBackground checks for cancellation and a network connection, calls
 * PictureAlbumHelper.delete and maps the result to one of three codes, which onPostExecute routes
 * to OnDeleteGallery.
 */
package com.baidu.travel.manager;

import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.util.HttpUtils;

public class GalleryManager {
	
	/**
	 * 删除相册
	 * @param album 要删除的相册
	 * @param listener 删除结果回调
	 */
	public static DeleteGalleryTask deleteGallery(PictureAlbum album, OnDeleteGallery listener) {

		// A fresh task is built on every call because an AsyncTask instance can execute only once,
		// and execute() must be invoked from the main thread.
		DeleteGalleryTask task = new DeleteGalleryTask(album, listener);
		task.execute();
		return task;
	}
	
	/**
	 * 删除相册AsyncTask
	 */
	public static class DeleteGalleryTask extends AsyncTask<Void, Void, Integer> {
		public final static int DELETE_FAILED = -1;
		public final static int DELETE_FAILED_NO_NETWORK = -2;
		public final static int DELETE_SUCCESS = 0;
		
		private PictureAlbum mPictureAlbum = null;
		private OnDeleteGallery mOnDeleteGallery = null;
		
		public DeleteGalleryTask(PictureAlbum pictureAlbum,
								OnDeleteGallery onDeleteGallery) {
			super();
			mPictureAlbum = pictureAlbum;
			mOnDeleteGallery = onDeleteGallery;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 如果已经取消
			if (isCancelled()) {
				return DELETE_FAILED;
			}
			
			// Only online albums need the network, so a local album is still passed to the helper
			// when there is no connection.
			if (!HttpUtils.isNetworkConnected() && mPictureAlbum.isOnline()) {
				return DELETE_FAILED_NO_NETWORK;
			}
			
			// 进行删除处理
			PictureAlbumHelper helper = new PictureAlbumHelper();
			boolean success = helper.delete(mPictureAlbum);
			return success ? DELETE_SUCCESS : DELETE_FAILED;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			switch (result) {
			case DELETE_FAILED_NO_NETWORK:
				if (mOnDeleteGallery != null) {
					mOnDeleteGallery.onFailed(DELETE_FAILED_NO_NETWORK);
				}
				break;
				
			case DELETE_FAILED:
				if (mOnDeleteGallery != null) {
					mOnDeleteGallery.onFailed(DELETE_FAILED);
				}
				break;
				
			case DELETE_SUCCESS:
				if (mOnDeleteGallery != null) {
					mOnDeleteGallery.onSuccess();
				}
				
				// The counter change is posted only after a successful delete of an online album,
				// and it carries a delta of -1.
				if (mPictureAlbum != null && mPictureAlbum.isOnline()) {
					// 更新"我的页面" 照片相册数量
					Bundle bundle = new Bundle();
					bundle.putInt("delta", -1);
					UserCenterManager.getInstance(BaiduTravelApp.getContext()).setUserInfoChange(6, bundle);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 删除相册回调接口
	 */
	public interface OnDeleteGallery {
		void onSuccess();
		void onFailed(int errorId);
	}
}
