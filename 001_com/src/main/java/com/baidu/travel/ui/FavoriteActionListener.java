/*
 * Runs when PictureAlbumActivity's remove-favourite request answers: the loading view goes away
 * and the favourite button works again either way.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

/**
 * The answer to PictureAlbumActivity's remove-favourite request: status 0 clears the favourite.
 */
class FavoriteActionListener implements DataChangedListener {
	final PictureAlbumActivity activity;

	FavoriteActionListener(PictureAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		activity.setLoadingVisible(false);
		activity.favoriteButton.setEnabled(true);
		if (status == LvyouData.DATA_SUCCESS) {
			activity.favoriteStatus.status = 0;
			// An empty favoriteId goes with status 0.
			activity.favoriteStatus.favoriteId = "";
			activity.setFavoriteUnselected();
		} else {
			// On failure the favourite button is shown selected again.
			activity.setFavoriteSelected();
		}
	}
}
