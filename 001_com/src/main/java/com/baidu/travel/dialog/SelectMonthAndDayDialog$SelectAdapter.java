package com.baidu.travel.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class SelectMonthAndDayDialog$SelectAdapter extends AbstractWheelTextAdapter {

	private List<Integer> values;

	@Override
	public CharSequence getItemText(int i) {
		return String.valueOf(getValueAt(i));
	}

	@Override
	public int getItemsCount() {
		return values != null ? values.size() : 0;
	}

	/**
	 * Converts a wheel index to its value, or -1 when the index is out of range.
	 */
	public int getValueAt(int i) {
		if (i < 0 || i >= getItemsCount()) {
			return -1;
		}
		return values != null ? ((Integer) values.get(i)).intValue() : -1;
	}

	/**
	 * Fills values i..j inclusive and tells the wheel to redraw. When i is greater than j, the
	 * list stays empty.
	 */
	public void setValueRange(int i, int j) {
		if (values == null)
			values = new ArrayList<Integer>();
		else
			values.clear();
		for (int k = i; k <= j; k++)
			values.add(Integer.valueOf(k));

		notifyDataInvalidatedEvent();
	}

	protected SelectMonthAndDayDialog$SelectAdapter(Context context) {
		super(context);
	}
}
