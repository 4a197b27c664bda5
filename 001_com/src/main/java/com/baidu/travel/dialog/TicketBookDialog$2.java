package com.baidu.travel.dialog;

import android.view.View;

class TicketBookDialog$2 implements android.view.View.OnClickListener {

	final TicketBookDialog dialog;

	TicketBookDialog$2(TicketBookDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Default cancel action only closes the dialog; setCancelListener replaces it.
		dialog.dismiss();
	}
}
