/*
 * Runs 200 ms after the adapter is first set and starts the first load with loading shown, unless
 * the view is gone or the fragment is detached.
 */
package com.baidu.travel.fragment;

class InitialLoadRunnable implements Runnable {
	final TravelAlbumFragment fragment;

	InitialLoadRunnable(TravelAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.mListView != null && !fragment.isDetached()) {
			fragment.showLoading(true);
			fragment.onRefresh(fragment.mListView);
		}
	}
}
