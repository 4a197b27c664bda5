/*
 * Creates ImageFragment pages that carry the image uri under "data", and lets the activity scroll
 * a page's root view.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.travel.fragment.ImageFragment;

/**
 * One photo page of GalleryPictureDetailActivity: the photo view of ImageFragment, whose vertical
 * offset the activity resets when a neighbouring page is selected.
 */
public class PhotoDetailFragment extends ImageFragment {

	public static PhotoDetailFragment newInstance(String imageUri) {
		PhotoDetailFragment fragment = new PhotoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", imageUri);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setOffset(int offset) {
		View view = getView();
		// The offset is dropped while no view exists; scrollTo sets an absolute y, so 0 resets the
		// page.
		if (view != null) {
			view.scrollTo(0, offset);
		}
	}
}
