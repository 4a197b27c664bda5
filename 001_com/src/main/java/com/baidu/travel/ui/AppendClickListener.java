/*
 * Asks FansActivity to load its next page on a tap, but ignores the tap while the activity's
 * loading flag is set.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The fans screen's "more" button: loads the next page unless one is loading.
 */
class AppendClickListener implements View.OnClickListener {
	final FansActivity activity;

	AppendClickListener(FansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.loading) {
			activity.loadData();
		}
	}
}
