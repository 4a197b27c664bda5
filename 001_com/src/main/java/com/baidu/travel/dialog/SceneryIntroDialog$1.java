package com.baidu.travel.dialog;

import android.view.View;

/**
 * Close button handler that dismisses the dialog it was given.
 */
class SceneryIntroDialog$1 implements View.OnClickListener {

	final SceneryIntroDialog dialog;

	SceneryIntroDialog$1(SceneryIntroDialog sceneryintrodialog) {
		super();
		dialog = sceneryintrodialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
