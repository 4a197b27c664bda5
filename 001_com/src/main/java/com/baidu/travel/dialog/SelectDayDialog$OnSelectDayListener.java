package com.baidu.travel.dialog;

public interface SelectDayDialog$OnSelectDayListener {

	/**
	 * Receives the chosen start day i and end day j, both counted from 1.
	 */
	void daySelected(int i, int j);
}
