package com.baidu.travel.dialog;

import android.widget.TextView;

/**
 * Caches a row's text view so recycled rows skip findViewById.
 */
public final class SelectPictureDialog$ViewHolder {

	public TextView titleView;

	final SelectPictureDialog owner;

	public SelectPictureDialog$ViewHolder(SelectPictureDialog selectpicturedialog) {
		super();
		owner = selectpicturedialog;
	}
}
