/*
 * Moves focus to PublicWeiboActivity's text field and asks the input method to show its keyboard
 * there.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard on the text field once the screen has settled.
 */
class DelayedInputTask implements Runnable {
	final PublicWeiboActivity activity;

	DelayedInputTask(PublicWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Focus comes first so the keyboard is asked for on the view that now holds it.
		activity.weiboEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.weiboEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
