/*
 * Hides the soft keyboard before finishing, so it does not stay up over the screen beneath.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The cancel button closes the search page.
 */
class CancelListener implements View.OnClickListener {
	final SceneSearchActivity activity;

	CancelListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		activity.finish();
	}
}
