/*
 * Handles the no-network case by showing the network_fail toast first, then passing null to
 * showAlbumResult as the album result.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;

/**
 * A scene albums' load asked for without a network: the refresh ends, the user is told, and an
 * empty list offers to try again.
 */
class RetryLoadTask implements Runnable {
	final ScenePictureAlbumActivity activity;

	RetryLoadTask(ScenePictureAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showToastResource(R.string.network_fail);
		activity.showAlbumResult(null);
	}
}
