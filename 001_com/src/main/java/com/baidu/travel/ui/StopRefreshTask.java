/*
 * Calls onRefreshComplete on ScenePictureAlbumActivity's refresh list; it touches a view, so it
 * must run on the main thread, and refreshListView must already be set.
 */
package com.baidu.travel.ui;

/**
 * Ends the scene albums' refresh (the pull header goes away).
 */
class StopRefreshTask implements Runnable {
	final ScenePictureAlbumActivity activity;

	StopRefreshTask(ScenePictureAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshListView.onRefreshComplete();
	}
}
