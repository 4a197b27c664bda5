/*
 * Starts an album delete when the user confirms it: it shows loading, cancels any earlier delete
 * task still held by the fragment, and sends GalleryManager a new PictureAlbum that carries only
 * the ptid and the published flag. DeleteGalleryHandler receives the result. The dialog is
 * dismissed only after the task has been started.
 */
package com.baidu.travel.fragment;

import android.view.View;

import com.baidu.travel.dialog.CommonHintDialog;
import com.baidu.travel.manager.GalleryManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbumAbstract;

class DeleteConfirmListener implements View.OnClickListener {
	final TravelAlbumFragment fragment;
	final PictureAlbumAbstract data;
	final CommonHintDialog deleteDialog;

	DeleteConfirmListener(TravelAlbumFragment fragment,
			PictureAlbumAbstract data, CommonHintDialog deleteDialog) {
		this.fragment = fragment;
		this.data = data;
		this.deleteDialog = deleteDialog;
	}

	@Override
	public void onClick(View v) {
		fragment.showLoading(true);
		if (fragment.mDeleteGalleryTask != null) {
			fragment.mDeleteGalleryTask.cancel(true);
		}
		PictureAlbum pa = new PictureAlbum();
		pa.ptid = data.ptid;
		pa.published = data.state_online;
		fragment.mDeleteGalleryTask = GalleryManager.deleteGallery(pa,
				new DeleteGalleryHandler(fragment, pa));
		deleteDialog.dismiss();
	}
}
