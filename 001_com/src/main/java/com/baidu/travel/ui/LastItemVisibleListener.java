/*
 * Pages by offset: the next request starts at the number of albums already held, and
 * refreshFromStart is cleared to mark it as a next-page request.
 */
package com.baidu.travel.ui;

import com.baidu.travel.util.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The end of the scene albums' list came into view: loads the next page, unless one is loading
 * or the list holds all albums.
 */
class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final ScenePictureAlbumActivity activity;

	LastItemVisibleListener(ScenePictureAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (!activity.albumLoader.isDataRequesting() && activity.albums.size() < activity.totalCount
				&& NetworkUtils.isNetworkAvailable()) {
			activity.refreshFromStart = false;
			// E.g. with 20 of 45 albums held, the request asks for items from offset 20.
			activity.currentOffset = activity.albums.size();
			activity.albumLoader.setPn(activity.currentOffset);
			activity.albumLoader.requestData();
		}
	}
}
