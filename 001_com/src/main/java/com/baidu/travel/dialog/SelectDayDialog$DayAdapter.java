package com.baidu.travel.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class SelectDayDialog$DayAdapter extends AbstractWheelTextAdapter {

	private List<Integer> days;

	@Override
	public CharSequence getItemText(int i) {
		// Wraps the day number in fixed text for display.
		return "\u7B2C" + getDayAt(i) + "\u5929";
	}

	@Override
	public int getItemsCount() {
		return days != null ? days.size() : 0;
	}

	/**
	 * Maps a wheel index to its day number, or -1 for an index outside the current range.
	 */
	public int getDayAt(int i) {
		if (i < 0 || i >= getItemsCount())
			return -1;
		return days != null ? ((Integer) days.get(i)).intValue() : -1;
	}

	/**
	 * Fills days i..j inclusive (empty when i > j), then notifies the wheel so it redraws with the
	 * new range.
	 */
	public void setDayRange(int i, int j) {
		if (days == null)
			days = new ArrayList<Integer>();
		else
			days.clear();
		for (int k = i; k <= j; k++)
			days.add(Integer.valueOf(k));

		notifyDataInvalidatedEvent();
	}

	public SelectDayDialog$DayAdapter(Context context) {
		super(context);
	}
}
