/*
 * Runs 500 ms after an upload-finished broadcast and reloads the fragment's list from the top.
 */
package com.baidu.travel.fragment;

class UploadFinishedRunnable implements Runnable {
	final DataUpdateReceiver receiver;

	UploadFinishedRunnable(DataUpdateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.fragment.scrollToTopAndRefresh();
	}
}
