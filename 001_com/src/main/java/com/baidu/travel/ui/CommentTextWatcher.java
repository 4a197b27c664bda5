/*
 * Keeps GalleryPictureDetailActivity's submit button in step with its comment box after every
 * edit.
 */
package com.baidu.travel.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables GalleryPictureDetailActivity's submit button only while the box holds more than blanks.
 */
class CommentTextWatcher implements TextWatcher {
	final GalleryPictureDetailActivity activity;

	CommentTextWatcher(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming makes a box of only spaces count as empty: "  " disables the button, " a "
		// enables it.
		activity.commentSubmitButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
	}
}
