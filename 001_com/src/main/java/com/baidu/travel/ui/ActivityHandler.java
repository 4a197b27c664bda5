/*
 * Applies PictureAlbumHelper results to GalleryPictureDetailActivity, reaching straight into its
 * fields and views. An album result hides the loading view and then either fills the pager or,
 * when no album is held yet, shows the failure view. An update result writes the new url into the
 * photo on the current page and marks the activity as changed.
 */
package com.baidu.travel.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.util.DialogUtils;

/**
 * Takes GalleryPictureDetailActivity's PictureAlbumHelper results: what 0 is the loaded album,
 * what 3 the saved edited photo (obj its new url).
 */
class ActivityHandler extends Handler {
	final GalleryPictureDetailActivity activity;

	ActivityHandler(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Results can arrive after the user has left the screen; the views of a finishing activity
		// are not touched.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case PictureAlbumHelper.REQ_CODE_ALBUM:
			activity.showLoading(false);
			if (msg.arg1 == PictureAlbumHelper.MESSAGE_SUCCESS && msg.obj != null) {
				activity.album = (PictureAlbum) msg.obj;
				activity.loadFailedView.setVisibility(View.GONE);
				activity.pagerAdapter.setPhotos(activity.album.getPhotos());
				activity.setupInitialPage();
			} else if (activity.album == null) {
				activity.loadFailedView.setVisibility(View.VISIBLE);
				if (msg.arg2 == PictureAlbumHelper.ERROR_NO_NETWORK) {
					DialogUtils.showToast(R.string.no_network);
				}
			}
			break;
		case PictureAlbumHelper.REQ_CODE_UPDATE_PHOTO:
			activity.showLoading(false);
			if (msg.arg1 == PictureAlbumHelper.MESSAGE_SUCCESS) {
				PAPhoto photo = activity.pagerAdapter.getPhoto(activity.viewPager.getCurrentItem());
				if (photo != null) {
					photo.url = (String) msg.obj;
					activity.pagerAdapter.notifyDataSetChanged();
					activity.isChanged = true;
				}
				DialogUtils.showToast(R.string.update_gallery_succeeded);
			} else {
				DialogUtils.showToast(R.string.update_gallery_failed);
			}
			break;
		default:
			break;
		}
	}
}
