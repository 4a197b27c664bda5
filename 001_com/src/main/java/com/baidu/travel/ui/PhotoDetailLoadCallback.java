/*
 * A one-shot listener for a CommentListData load. It unregisters on the first answer. On success
 * it hands the loader's comment list to the activity's popup; otherwise it shows a no-network
 * toast.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import com.baidu.travel.data.CommentListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.util.DialogUtils;

/**
 * Puts the loaded comments of the current photo into GalleryPictureDetailActivity's comment popup.
 */
class PhotoDetailLoadCallback implements DataChangedListener {
	final GalleryPictureDetailActivity activity;
	final CommentListData loader;

	PhotoDetailLoadCallback(GalleryPictureDetailActivity activity, CommentListData loader) {
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int result, int errorCode) {
		loader.unregisterDataChangedListener(this);
		// Unregistering comes first, so even a closing activity stops hearing from the loader.
		if (activity.isFinishing()) {
			return;
		}
		if (result == LvyouData.DATA_SUCCESS) {
			activity.getCommentPopup().setComments(loader.getCommentList());
		} else {
			DialogUtils.showToast(R.string.no_network);
		}
	}
}
