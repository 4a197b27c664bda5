/*
 * Ends PictureAlbumActivity's favourite request: whatever the result, the loading view hides and
 * the favourite button is enabled again.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

/**
 * The answer to PictureAlbumActivity's add-favourite request: status 0 marks the note a favourite.
 */
class NotesLoadListener implements DataChangedListener {
	final PictureAlbumActivity activity;

	NotesLoadListener(PictureAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		activity.setLoadingVisible(false);
		activity.favoriteButton.setEnabled(true);
		if (status == LvyouData.DATA_SUCCESS) {
			// Setting the status to 1 records the favourite; on failure the button is shown
			// unselected and the status is left as it was.
			activity.favoriteStatus.status = 1;
			activity.setFavoriteSelected();
		} else {
			activity.setFavoriteUnselected();
		}
	}
}
