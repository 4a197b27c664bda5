/*
 * Starts the pull-to-refresh view's refreshing state, unless the page is already finishing when
 * the task runs.
 */
package com.baidu.travel.ui;

/**
 * The scene albums' first load: starts a pull from the start.
 */
class InitialLoadTask implements Runnable {
	final ScenePictureAlbumActivity activity;

	InitialLoadTask(ScenePictureAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.refreshListView.setRefreshing();
		}
	}
}
