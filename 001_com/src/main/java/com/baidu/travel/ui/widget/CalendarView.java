/*
 * Wraps the platform CalendarView so that the earliest pickable day is today at midnight. Each day
 * change reaches the registered listeners as a Calendar for that day. setMaxValidMonth caps the
 * range, and setSelection moves only to a day inside it. This class never calls
 * CalendarSelectedChanged.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar for picking one day, from today up to a number of months ahead. Listeners hear
 * each day picked (CalendarSelected).
 */
public class CalendarView extends android.widget.CalendarView {

	/** Told of the day picked; range changes are reported through CalendarSelectedChanged. */
	public interface CalendarSelectedListener {
		void CalendarSelectedChanged(Calendar begin, Calendar end, int mode);

		void CalendarSelected(Calendar c);
	}

	private final List<CalendarSelectedListener> listeners = new ArrayList<CalendarSelectedListener>();

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinDate(startOfToday().getTimeInMillis());
		setOnDateChangeListener(new OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
				Calendar day = Calendar.getInstance();
				// clear() drops the time of day, so the Calendar passed on holds only the year,
				// month and day picked.
				day.clear();
				day.set(year, month, dayOfMonth);
				// Iterates over a copy so a listener may add or remove listeners during its
				// callback.
				for (CalendarSelectedListener listener : new ArrayList<CalendarSelectedListener>(listeners)) {
					listener.CalendarSelected(day);
				}
			}
		});
	}

	private static Calendar startOfToday() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today;
	}

	/** The last day that can be picked is the end of the month months after this one. */
	public void setMaxValidMonth(int months) {
		// Example: from any day in month m with months = 2, the first of m plus 3 months, minus
		// one day, is the last day of month m + 2; months = 0 caps at the end of this month.
		Calendar last = startOfToday();
		last.set(Calendar.DAY_OF_MONTH, 1);
		last.add(Calendar.MONTH, months + 1);
		last.add(Calendar.DAY_OF_MONTH, -1);
		setMaxDate(last.getTimeInMillis());
	}

	/** Shows the day of time (in milliseconds) as picked; 0 keeps today. */
	public void setSelection(long time) {
		// A time outside the min and max dates is ignored, not clamped.
		if (time > 0 && time >= getMinDate() && time <= getMaxDate()) {
			setDate(time, false, true);
		}
	}

	public void addSelectedChangedListener(CalendarSelectedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeSelectedChangedListener(CalendarSelectedListener listener) {
		listeners.remove(listener);
	}
}
