/*
 * Success outcome for PublicWeiboActivity: it touches the dialog and finishes the activity, so it
 * must run on the main thread.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;

/**
 * On the UI thread: closes the progress dialog, says the post went out and closes the screen.
 */
class ShowSuccessTask implements Runnable {
	final PublicWeiboActivity activity;

	ShowSuccessTask(PublicWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A null dialog is skipped so that the toast and finish() still happen.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		activity.showToastResource(R.string.home_share_succeeded);
		activity.finish();
	}
}
