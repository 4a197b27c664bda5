/*
 * Carries out a confirmed album deletion. On the dialog's confirm click it shows the activity's
 * loading state, replaces any running delete task with a new one reporting to the activity's
 * handler, then closes the dialog.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.dialog.CommonHintDialog;
import com.baidu.travel.manager.GalleryManager;

class DeleteConfirmListener implements View.OnClickListener {
	final GalleryEditActivity activity;
	final CommonHintDialog deleteDialog;

	DeleteConfirmListener(GalleryEditActivity activity, CommonHintDialog deleteDialog){
		this.activity = activity;
		this.deleteDialog = deleteDialog;
	}

	@Override
	public void onClick(View v) {
		activity.showLoading(true);
		// Cancelling first keeps a single delete task running at a time.
		if (activity.mDeleteGalleryTask != null) {
			activity.mDeleteGalleryTask.cancel(true);
		}
		activity.mDeleteGalleryTask = GalleryManager.deleteGallery(activity.mPictureAlbum, activity.new DeleteGalleryHandler(activity.mPictureAlbum));
		deleteDialog.dismiss();
	}
}
