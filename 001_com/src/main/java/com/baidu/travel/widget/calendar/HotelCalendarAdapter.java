/*
 * Builds the 42 cells (six weeks of seven, Sunday first) of one month's grid: leading cells hold
 * the previous month's last days, then the month's own days, then next month's days counted from
 * 1. The constructor turns a base month plus an offset into a year and month, and setYearMonth
 * fills the cells. getView then styles today's cell and the check-in and check-out cells. Callers
 * mark check-in and check-out by cell position and must call notifyDataSetChanged to redraw.
 */
package com.baidu.travel.widget.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HotelCalendarAdapter extends BaseAdapter {
	private boolean isLeapyear = false;
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;
	private int lastDaysOfMonth = 0;
	private Context context;
	/**
	 * One entry per grid cell, as decimal text; 42 cells always fit a month, since at most 6
	 * leading cells plus 31 days is 37.
	 */
	private String[] dayNumber = new String[42];
	private SpecialCalendar sc = null;
	private LayoutInflater inflater;
	private String currentYear = "";
	private String currentMonth = "";

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private String currentDate = "";

	/**
	 * Cell index of today when the shown month is today's month, else -1.
	 */
	private int currentFlag = -1;
	private int checkInPosition = -1;
	private int checkOutPosition = -1;

	private String todayYear = "";
	private String todayMonth = "";
	private String todayDay = "";

	public HotelCalendarAdapter() {
		currentDate = sdf.format(new Date());
		// The "yyyy-M-d" pattern writes no leading zeros, so these parts compare equal to
		// String.valueOf of a year, month or day in getweek.
		todayYear = currentDate.split("-")[0];
		todayMonth = currentDate.split("-")[1];
		todayDay = currentDate.split("-")[2];
	}

	public HotelCalendarAdapter(Context context, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this();
		this.context = context;
		inflater = LayoutInflater.from(context);
		sc = new SpecialCalendar();

		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		// Normalizes the month sum into 1..12 with a year carry: 11 + 1 = 12 gives December of
		// year_c; 12 + 1 = 13 gives January of year_c + 1; 1 - 1 = 0 takes the else branch and
		// gives December of year_c - 1.
		if (stepMonth > 0) {
			if (stepMonth % 12 == 0) {
				stepYear = year_c + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = year_c + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else {
			stepYear = year_c - 1 + stepMonth / 12;
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {

			}
		}

		currentYear = String.valueOf(stepYear);
		currentMonth = String.valueOf(stepMonth);

		try {
			setYearMonth(Integer.parseInt(currentYear),
					Integer.parseInt(currentMonth));
		} catch (Exception e) {
			e.printStackTrace();
		}

		checkInPosition = -1;
		checkOutPosition = -1;
	}

	@Override
	public int getCount() {
		// Always 42 cells, whatever the month's length.
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_hotel_calendar_dialog, null);
		}
		TextView day = (TextView) convertView.findViewById(R.id.tv_day);
		TextView tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.ll_calendar_day);

		String d = dayNumber[position];
		if (!TextUtils.isEmpty(d)) {
			day.setText(d);
		}
		// Today's cell shows the word for today in place of its number.
		if (currentFlag == position) {
			day.setText("今天");
			day.setTextColor(context.getResources().getColor(
					R.color.hotel_order_gray));
		}

		// Hidden first so a recycled view does not keep a label from another cell.
		tvInfo.setVisibility(View.GONE);
		if (checkInPosition == position && checkInPosition >= 0) {
			tvInfo.setVisibility(View.VISIBLE);
			tvInfo.setText("入住");
			ll.setBackgroundColor(context.getResources().getColor(
					R.color.hotel_order_gray));
			day.setTextColor(context.getResources().getColor(R.color.white));
		}
		if (checkOutPosition == position && checkOutPosition >= 0) {
			tvInfo.setVisibility(View.VISIBLE);
			tvInfo.setText("离店");
			ll.setBackgroundColor(context.getResources().getColor(
					R.color.hotel_order_gray));
			day.setTextColor(context.getResources().getColor(R.color.white));
		}
		// Runs after the today and check-in/out styling, so its black text replaces their colors
		// on matching cells; when today is not in this month currentFlag is -1 and every day of
		// the month matches.
		if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek
				&& position >= currentFlag) {
			day.setTextColor(context.getResources().getColor(R.color.black));
			if (position % 7 == 0 || position % 7 == 6) {
			}
		}
		return convertView;
	}

	public void setYearMonth(int year, int month) {
		isLeapyear = sc.isLeapYear(year);
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);
		dayOfWeek = sc.getWeekdayOfMonth(year, month);
		// For January, month - 1 is 0, which matches no case in getDaysOfMonth, so it returns the
		// 31 left by the January lookup just above; other months use this year's leap flag, which
		// holds for the preceding February.
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);
		getweek(year, month);
	}

	private void getweek(int year, int month) {
		int j = 1;
		for (int i = 0; i < dayNumber.length; i++) {
			if (i < dayOfWeek) {
				// The first cell shows lastDaysOfMonth - dayOfWeek + 1: with 30 previous days and
				// dayOfWeek 3, cells 0..2 read 28, 29, 30.
				int temp = lastDaysOfMonth - dayOfWeek + 1;
				dayNumber[i] = (temp + i) + "";
			} else if (i < daysOfMonth + dayOfWeek && i >= dayOfWeek) {
				String day = String.valueOf(i - dayOfWeek + 1); // 得到的日期
				if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(day)) {
					currentFlag = i;
				}
				// Repeated for every day of the month; records the shown year and month that
				// getYear and getMonth read back.
				setYear(String.valueOf(year));
				setMonth(String.valueOf(month));
				dayNumber[i] = String.valueOf(i - dayOfWeek + 1);
			} else {
				// Trailing cells count next month's days from 1.
				dayNumber[i] = j + "";
				j++;
			}
		}
	}

	public void setCheckIn(int position) {
		checkInPosition = position;
	}

	public void setCheckOut(int position) {
		checkOutPosition = position;
	}

	public int getDay(int position) {
		int ret = 0;
		try {
			// Returns 0 if the position is out of range or the text does not parse.
			ret = Integer.valueOf(dayNumber[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Both bounds carry an extra 7 that the caller subtracts again; for dayOfWeek 3 and 30 days,
	 * start is 10 and end 39, so positions 3..32 are the month's days.
	 */
	public int getValidStart() {
		return dayOfWeek + 7;
	}
	
	public int getValidEnd() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	private String showYear = "";
	private String showMonth = "";

	/**
	 * Returns 0 until setYearMonth has recorded a year, since parsing fails before then.
	 */
	public int getYear() {
		int ret = 0;
		try {
			ret = Integer.valueOf(showYear);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void setYear(String year) {
		showYear = year;
	}

	public int getMonth() {
		int ret = 0;
		try {
			ret = Integer.valueOf(showMonth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void setMonth(String month) {
		showMonth = month;
	}
}
