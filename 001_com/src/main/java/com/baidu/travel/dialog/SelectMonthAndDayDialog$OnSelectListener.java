package com.baidu.travel.dialog;

public interface SelectMonthAndDayDialog$OnSelectListener {

	/**
	 * Receives the chosen value, between 1 and maxNum.
	 */
	void onNumSelect(int i);
}
