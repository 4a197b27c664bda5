/*
 * Finishes a delete started by DeleteConfirmListener. On success it hides loading, shows a toast,
 * removes the album from both fragment lists, redraws, reloads from the top and broadcasts the
 * deletion. On failure it hides loading and shows a toast for -1 (network) and -2 (server); other
 * codes show nothing.
 */
package com.baidu.travel.fragment;

import com.baidu.travel.R;
import com.baidu.travel.manager.GalleryManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.util.DialogUtils;

class DeleteGalleryHandler implements GalleryManager.OnDeleteGallery {
	final TravelAlbumFragment fragment;
	private PictureAlbum mPictureAlbum = null;

	public DeleteGalleryHandler(TravelAlbumFragment fragment, PictureAlbum pa) {
		this.fragment = fragment;
		mPictureAlbum = pa;
	}

	private void deleteGalleryFromList() {
		String ptid = mPictureAlbum.ptid;
		fragment.onDeleteAlbum(ptid);
	}
	
	@Override
	public void onSuccess() {
		fragment.showLoading(false);
		DialogUtils.showToast(fragment.getActivity(), R.string.delete_success);
		deleteGalleryFromList();
		fragment.mAdapter.notifyDataSetChanged();
		fragment.scrollToTopAndRefresh();
		// 发送全局广播
		if (mPictureAlbum != null) {
			// This fragment's own DataUpdateReceiver also gets this broadcast as type 5, and its
			// onDeleteAlbum finds nothing left to remove.
			TravelAlbumCreateFragment.sendDeleteAlbumBroadcast(
					fragment.getActivity(), mPictureAlbum.ptid);
		}
	}

	@Override
	public void onFailed(int errCode) {
		fragment.showLoading(false);
		switch (errCode) {
		case -2:
			DialogUtils.showToast(fragment.getActivity(),
					R.string.delete_server_error);
			break;
		case -1:
			DialogUtils.showToast(fragment.getActivity(),
					R.string.delete_network_error);
			break;
		}
	}
}
