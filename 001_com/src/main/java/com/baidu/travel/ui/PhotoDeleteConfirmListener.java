/*
 * Holds the photo, and whether it was the last one when the dialog was built, and passes both to
 * deletePhoto when OK is pressed.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;

import com.baidu.travel.model.PictureAlbum.PAPhoto;

/**
 * OK button of GalleryPictureDetailActivity's delete dialog: deletes the photo.
 */
class PhotoDeleteConfirmListener implements DialogInterface.OnClickListener {
	final GalleryPictureDetailActivity activity;
	final PAPhoto photo;
	/**
	 * Fixed when the dialog is built and not checked again on click.
	 */
	final boolean lastPhoto;

	PhotoDeleteConfirmListener(GalleryPictureDetailActivity activity, PAPhoto photo, boolean lastPhoto) {
		this.activity = activity;
		this.photo = photo;
		this.lastPhoto = lastPhoto;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deletePhoto(photo, lastPhoto);
	}
}
