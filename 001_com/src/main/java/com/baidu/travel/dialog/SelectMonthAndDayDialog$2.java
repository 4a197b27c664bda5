package com.baidu.travel.dialog;

import android.view.View;

class SelectMonthAndDayDialog$2 implements android.view.View.OnClickListener {

	final SelectMonthAndDayDialog dialog;

	SelectMonthAndDayDialog$2(SelectMonthAndDayDialog selectmonthanddaydialog) {
		super();
		dialog = selectmonthanddaydialog;
	}

	@Override
	public void onClick(View view) {
		// Cancel closes the dialog without notifying the listener.
		dialog.dismiss();
	}
}
