/*
 * Gives SceneSearchActivity's search field focus and asks the input method to show its keyboard;
 * as a Runnable it can be posted to run later.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the search field and shows the keyboard for it.
 */
class ShowInputTask implements Runnable {
	final SceneSearchActivity activity;

	ShowInputTask(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A run that is delayed can outlive the screen or come before the field exists, so both
		// cases end here.
		if (activity.isFinishing() || activity.searchField == null) {
			return;
		}
		activity.searchField.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT is a soft request that the input method may decline.
			imm.showSoftInput(activity.searchField, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
