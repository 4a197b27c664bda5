package com.baidu.travel.dialog;

import android.view.View;

class SelectDayDialog$2 implements android.view.View.OnClickListener {

	final SelectDayDialog dialog;

	SelectDayDialog$2(SelectDayDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Reports day numbers, not wheel indexes. The dialog closes whether or not a listener is
		// set.
		if (dialog.listener != null) {
			int s = dialog.startAdapter.getDayAt(dialog.startWheel
					.getCurrentItem());
			int e = dialog.endAdapter.getDayAt(dialog.endWheel
					.getCurrentItem());
			dialog.listener.daySelected(s, e);
		}
		dialog.dismiss();
	}
}
