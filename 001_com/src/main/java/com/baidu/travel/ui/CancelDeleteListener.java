package com.baidu.travel.ui;

import android.content.DialogInterface;

/**
 * Cancel button of GalleryPictureDetailActivity's delete dialog: the photo stays.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
	final GalleryPictureDetailActivity activity;

	CancelDeleteListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
