/*
 * Handles the answer to PictureAlbumActivity's favourite check. On success the activity's
 * favourite status is rebuilt from the request's answer. Unless a removal follows, the loading
 * view is hidden and the favourite button enabled again, whether the request succeeded or failed.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.CheckFavoriteData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.FavoriteStatus;

/**
 * The answer to PictureAlbumActivity's favourite-status request. The request made by removeFavorite
 * (request id 1, no favourite id known yet) goes on to remove the favourite it found.
 */
class PostsLoadListener implements DataChangedListener {
	final PictureAlbumActivity activity;

	PostsLoadListener(PictureAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		CheckFavoriteData request = activity.postsLoader;
		if (status == LvyouData.DATA_SUCCESS && request != null) {
			// The new status keeps the id of the current one, maps isFavorite to 1 or 0, and takes
			// the favourite id returned by the request.
			activity.updateFavoriteStatus(new FavoriteStatus(activity.favoriteStatus.id,
					request.isFavorite() ? 1 : 0, request.getFavoriteId()));
			if (request.getReqId() == 1 && activity.favoriteStatus.status == LvyouData.DATA_NET_ERROR
					&& activity.favoriteStatus.favoriteId.length() > 0) {
				activity.removeFavorite();
				// Returning here leaves the loading view shown and the button disabled while the
				// removal that follows runs.
				return;
			}
		}
		activity.setLoadingVisible(false);
		activity.favoriteButton.setEnabled(true);
	}
}
