/*
 * Finishes whatever activity it was given, so any screen can reuse it for a plain back button.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.view.View;

/**
 * A back button: closes its screen.
 */
class BackClickListener implements View.OnClickListener {
	final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
