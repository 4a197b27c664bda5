/*
 * When run, jumps viewPager to the saved position without the smooth-scroll animation, because the
 * second argument is false.
 */
package com.baidu.travel.ui;

/**
 * Brings GalleryPictureDetailActivity's pager to the page the image browser finished on.
 */
class ScrollToPageRunnable implements Runnable {
	final GalleryPictureDetailActivity activity;
	final int position;

	ScrollToPageRunnable(GalleryPictureDetailActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.viewPager.setCurrentItem(position, false);
	}
}
