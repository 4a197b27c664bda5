/*
 * Waits for ContentViewLoader to report PictureAlbumListActivity's content as shown, then calls
 * initViews before bindListeners, so the listeners attach to views that are already set up.
 */
package com.baidu.travel.ui;

import com.baidu.travel.util.ContentViewLoader;

/** Once PictureAlbumListActivity's content is on screen: its views are set up and wired. */
class AlbumContentReadyCallback implements ContentViewLoader.ViewShowingListener {
	final PictureAlbumListActivity activity;

	AlbumContentReadyCallback(PictureAlbumListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void contentViewDidShow() {
		activity.initViews();
		activity.bindListeners();
	}
}
