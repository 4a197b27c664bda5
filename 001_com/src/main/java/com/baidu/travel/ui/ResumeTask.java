/*
 * When run, refreshes NearActivity's scene grid adapter; before the adapter exists it does
 * nothing.
 */
package com.baidu.travel.ui;

/**
 * Back on the page, the grid is drawn again for the scene it now shows.
 */
class ResumeTask implements Runnable {
	final NearActivity activity;

	ResumeTask(NearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.sceneGridAdapter != null) {
			activity.sceneGridAdapter.notifyDataSetChanged();
		}
	}
}
