/*
 * Failure counterpart of ShowSuccessTask for PublicWeiboActivity: it handles the dialog the same
 * way and shows a failure toast, but it has no finish() call.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;

/**
 * On the UI thread: closes the progress dialog and says the post failed; the text stays for a retry.
 */
class ShowFailureTask implements Runnable {
	final PublicWeiboActivity activity;

	ShowFailureTask(PublicWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// progressDialog can be null here; skipping it lets the toast still show.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		activity.showToastResource(R.string.sns_share_failure);
	}
}
