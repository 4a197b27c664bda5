/*
 * Decides how RecommendActivity's web view loads. The network check runs off the main thread, and
 * the result is handled back on the main thread.
 */
package com.baidu.travel.ui;

import android.os.AsyncTask;

import com.baidu.travel.util.NetworkUtils;

/**
 * Checks the network off the main thread, then loads the page into the web view; without a
 * network the empty view is shown. isFirst tells the first load from a reload, which keeps the
 * page's own history.
 */
class RecommendLoadTask extends AsyncTask<Void, Void, Boolean> {
	final RecommendActivity activity;
	final boolean isFirst;

	RecommendLoadTask(RecommendActivity activity, boolean isFirst) {
		this.activity = activity;
		this.isFirst = isFirst;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Runs on a worker thread, so the connectivity check does not block the screen.
		return NetworkUtils.isNetworkConnected(activity);
	}

	@Override
	protected void onPostExecute(Boolean connected) {
		// The task can end after the activity has begun to close; nothing is touched then.
		if (activity.isFinishing()) {
			return;
		}
		if (!connected) {
			// Sends the same handler message as a failed page load, so the empty view and the
			// re-enabled refresh button come from one place.
			activity.handler.sendEmptyMessage(0);
			return;
		}
		// Set only once a load really starts; RecommendHandler clears it when the load ends.
		activity.isLoading = true;
		if (isFirst) {
			activity.webView.clearHistory();
			activity.webView.loadUrl(activity.url);
		} else {
			activity.webView.reload();
		}
	}
}
