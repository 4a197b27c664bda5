package com.baidu.travel.dialog;

import android.view.View;

class TicketBookDialog$1 implements android.view.View.OnClickListener {

	final TicketBookDialog dialog;

	TicketBookDialog$1(TicketBookDialog dialog) {	
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Default confirm action only closes the dialog; setConfirmListener replaces it.
		dialog.dismiss();
	}
}
