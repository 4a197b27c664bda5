/*
 * Posted from onResume to redraw the list with in-place changes made while the fragment was
 * hidden.
 */
package com.baidu.travel.fragment;

class NotifyRunnable implements Runnable {
	final TravelAlbumFragment fragment;

	NotifyRunnable(TravelAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.mAdapter != null) {
			fragment.mAdapter.notifyDataSetChanged();
		}
	}
}
