/*
 * Posted by postRefresh: for the user's own list it first switches to the current account, then
 * reloads from the top.
 */
package com.baidu.travel.fragment;

class RefreshRunnable implements Runnable {
	final TravelAlbumFragment fragment;

	RefreshRunnable(TravelAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.mSelf) {
			fragment.checkLoginState();
		}
		fragment.scrollToTopAndRefresh();
	}
}
