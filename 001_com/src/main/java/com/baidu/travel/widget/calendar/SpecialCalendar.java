/*
 * Computes Gregorian calendar facts: leap years, month lengths and the weekday of a month's first
 * day, numbered 0 for Sunday to 6 for Saturday.
 */
package com.baidu.travel.widget.calendar;

import java.util.Calendar;

public class SpecialCalendar {
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;

	public boolean isLeapYear(int year) {
		if ((year % 100 == 0) && (year % 400 == 0)
				|| ((year % 100 != 0) && (year % 4 == 0))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A month outside 1..12 matches no case and returns the length kept from the previous call, or
	 * 0 before any call.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear) {
				daysOfMonth = 29;
			} else {
				daysOfMonth = 28;
			}
		}
		return daysOfMonth;
	}

	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return dayOfWeek;
	}
}
