package com.baidu.travel.dialog;

import android.view.View;

class SelectDayDialog$3 implements android.view.View.OnClickListener {

	final SelectDayDialog dialog;

	SelectDayDialog$3(SelectDayDialog selectdaydialog) {
		super();
		dialog = selectdaydialog;
	}

	@Override
	public void onClick(View view) {
		// Cancel closes the dialog without calling the listener.
		dialog.dismiss();
	}
}
