package com.baidu.travel.dialog;

import android.view.View;

class SelectMonthAndDayDialog$1 implements android.view.View.OnClickListener {

	final SelectMonthAndDayDialog dialog;

	SelectMonthAndDayDialog$1(SelectMonthAndDayDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener != null) {
			// Passes the selected value rather than the index, then closes even when no listener
			// is set.
			dialog.listener.onNumSelect(dialog.adapter.getValueAt(dialog.wheel
							.getCurrentItem()));
		}
		dialog.dismiss();
	}
}
