/*
 * Receives the outcome of one gallery deletion started from the my-album list fragment. Success
 * hides the loading overlay, shows a toast, removes the album by ptid from the fragment's lists,
 * redraws and starts a refresh; failure hides the overlay and shows a toast chosen by error
 * number.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import com.baidu.travel.manager.GalleryManager.OnDeleteGallery;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.util.DialogUtils;

class DeleteGalleryHandler implements OnDeleteGallery {

	final PictureAlbumMyListFragment fragment;
	
	private PictureAlbum mPictureAlbum = null;

	public DeleteGalleryHandler(PictureAlbumMyListFragment fragment, PictureAlbum pictureAlbum) {
		this.fragment = fragment;
		mPictureAlbum = pictureAlbum;
	}

	private void deleteGalleryFromList() {
		final String ptid = mPictureAlbum.ptid;
		fragment.onDeleteAlbum(ptid);
	}
	
	@Override
	public void onSuccess() {
		fragment.showLoading(false);
		DialogUtils.showToast(fragment.getActivity(),
				R.string.picture_delete_success);
		// The removal must come before notifyDataSetChanged so the adapter redraws without the
		// deleted row.
		deleteGalleryFromList();
		fragment.mAdapter.notifyDataSetChanged();
		fragment.scrollToTopAndRefresh();
	}

	@Override
	public void onFailed(int errNo) {
		fragment.showLoading(false);
		switch (errNo) {
		// -1 and -2 pick different message resources; any other code only closes the overlay.
		case -1:
			DialogUtils.showToast(fragment.getActivity(),
					R.string.picture_delete_failed);
			break;
		case -2:
			DialogUtils.showToast(fragment.getActivity(),
					R.string.picture_delete_failed_request);
			break;
		default:
			break;
		}
	}
}
