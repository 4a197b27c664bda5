/*
 * Runs ShowInputTask directly within the click rather than posting it, so the keyboard request is
 * made at once.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * Tapping the search field brings up the keyboard.
 */
class SearchFieldClickListener implements View.OnClickListener {
	final SceneSearchActivity activity;

	SearchFieldClickListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ShowInputTask(activity).run();
	}
}
