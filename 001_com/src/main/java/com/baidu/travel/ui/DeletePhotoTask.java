/*
 * Runs the delete off the main thread and applies the outcome on it. doInBackground chooses
 * between deleting one photo and deleting the album and returns one of four codes; onPostExecute
 * hides the loading view, shows the matching toast, and on success removes the photo from the
 * pager and moves the selection.
 */
package com.baidu.travel.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;

/**
 * Deletes one photo of GalleryPictureDetailActivity's album; the last photo deletes the whole
 * album. The same rules as the current photo pager's delete task.
 */
class DeletePhotoTask extends AsyncTask<Void, Void, Integer> {
	/**
	 * Result codes passed from doInBackground to onPostExecute; only DELETE_SUCCESS changes the
	 * pager.
	 */
	static final int DELETE_SUCCESS = 0;
	static final int DELETE_FAILED = -1;
	static final int DELETE_FAILED_NO_NETWORK = -2;
	static final int DELETE_GALLERY_FAILED_NO_NETWORK = -3;

	final GalleryPictureDetailActivity activity;
	private final PAPhoto photo;
	private final String ptid;
	private final boolean last;

	DeletePhotoTask(GalleryPictureDetailActivity activity, PAPhoto photo, String ptid, boolean last) {
		this.activity = activity;
		this.photo = photo;
		this.ptid = ptid;
		this.last = last;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (isCancelled() || photo.url == null) {
			return DELETE_FAILED;
		}
		// Without a network only a local photo can be deleted.
		if (!HttpUtils.isNetworkConnected() && !photo.isLocalPhoto()) {
			return DELETE_FAILED_NO_NETWORK;
		}
		PictureAlbumHelper helper = new PictureAlbumHelper();
		boolean flag;
		// A photo that is not the last, or the last one while offline but local, is deleted alone.
		if (!last || (!HttpUtils.isNetworkConnected() && photo.isLocalPhoto())) {
			flag = helper.deletePhoto(photo, ptid);
		} else if (HttpUtils.isNetworkConnected() || !activity.album.isOnline()) {
			flag = helper.delete(activity.album);
			if (flag) {
				PictureAlbumMyListFragment.sendDeleteAlbumBroadcast(activity.getApplicationContext(), activity.album.ptid);
				if (activity.album.isOnline()) {
					Bundle changeData = new Bundle();
					changeData.putInt("delta", -1);
					UserCenterManager.getInstance(BaiduTravelApp.getContext()).setUserInfoChange(6, changeData);
				}
			}
		} else {
			// Reached only for the last photo of an online album while offline.
			return DELETE_GALLERY_FAILED_NO_NETWORK;
		}
		return flag ? DELETE_SUCCESS : DELETE_FAILED;
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.showLoading(false);
		switch (result) {
		case DELETE_GALLERY_FAILED_NO_NETWORK:
			DialogUtils.showToast(R.string.offline_delete_gallery);
			break;
		case DELETE_FAILED_NO_NETWORK:
			DialogUtils.showToast(R.string.delete_failed_no_network);
			break;
		case DELETE_FAILED:
			DialogUtils.showToast(R.string.delete_failed);
			break;
		case DELETE_SUCCESS:
			PictureAlbumMyListFragment.sendAlbumEditedBroadcast(activity.getApplicationContext(), ptid, null, null, true);
			DialogUtils.showToast(R.string.delete_photo_succedded);
			onDeleted();
			break;
		default:
			break;
		}
	}

	private void onDeleted() {
		int position = activity.pagerAdapter.photos.indexOf(photo);
		if (position < 0) {
			return;
		}
		activity.pagerAdapter.photos.remove(position);
		int count = activity.pagerAdapter.photos.size();
		// Removing the only photo closes the screen; otherwise the same index stays selected, or
		// the one before when the last was removed: with 3 photos, removing index 2 selects index
		// 1.
		if (count == 0) {
			activity.isDeleted = true;
			activity.finishWithResult();
		} else {
			activity.pagerAdapter.notifyDataSetChanged();
			activity.onPageSelected(position < count ? position : position - 1);
			activity.isChanged = true;
		}
	}
}
