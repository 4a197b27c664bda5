/*
 * Builds the day cells for one month of a calendar picker as a fixed grid of 42 cells, six weeks
 * of seven. The long constructor turns a base year and month plus a month offset into the target
 * year and month; updateMonth then asks SpecialCalendar for the month length and the first day's
 * column, and fillDays writes day numbers and prices into parallel arrays. getView renders a cell
 * from those arrays, and the dialog reads positions, day, price and the display year and month
 * back through the getters.
 */
package com.baidu.travel.widget.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CalendarAdapter extends BaseAdapter {
	private boolean isLeapyear = false;
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;
	/**
	 * Cells before the first day and after the last stay null, so getView sets no day number on
	 * their label.
	 */
	private String[] dayNumber = new String[42];
	private String[] dayPrice = new String[42];
	private SpecialCalendar specialCalendar = null;
	private String currentYear = "";
	private String currentMonth = "";
	/**
	 * Pattern without zero padding, so today's parts are plain numbers such as "3", matching
	 * String.valueOf(month) in fillDays.
	 */
	private SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-M-d");
	/**
	 * Grid position of today's cell, or -1 when today is not in the shown month.
	 */
	private int currentFlag = -1;
	private String displayYear = "";
	private String displayMonth = "";
	private String reservedData = "";
	private String reservedData2 = "";
	private String reservedData3 = "";
	private String todayString = "";
	private String todayYear = "";
	private String todayMonth = "";
	private String todayDay = "";

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> priceMaps;

	/**
	 * Splits today's date into year, month and day strings; the long constructor calls this first
	 * so fillDays can mark today.
	 */
	public CalendarAdapter() {
		Date date = new Date();
		todayString = dateFormate.format(date);
		todayYear = todayString.split("-")[0];
		todayMonth = todayString.split("-")[1];
		todayDay = todayString.split("-")[2];
	}

	public CalendarAdapter(Context context, int monthOffset, int baseOffset,
			int defaultYear, int defaultMonth, int defaultDayOfMonth,
			ArrayList<HashMap<String, String>> priceMaps) {
		this();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.priceMaps = priceMaps;
		specialCalendar = new SpecialCalendar();
		int year_c = defaultYear + baseOffset;
		int month_c = defaultMonth + monthOffset;
		int real_year, real_month;
		// Example: defaultMonth 11 with monthOffset 1 gives month_c 12, which maps to December of
		// defaultYear; monthOffset 2 gives 13, January of the next year. month_c 0 takes the else
		// branch and gives December of the year before.
		if (month_c > 0) {
			if (month_c % 12 == 0) {
				real_year = month_c / 12 + defaultYear - 1;
				real_month = 12;
			} else {
				real_year = month_c / 12 + defaultYear;
				real_month = month_c % 12;
			}
		} else {
			real_year = defaultYear - 1 + month_c / 12;
			real_month = month_c % 12 + 12;
			if (real_month % 12 == 0) {
			}
		}
		this.currentYear = String.valueOf(real_year);
		this.currentMonth = String.valueOf(real_month);
		try {
			updateMonth(Integer.parseInt(currentYear),
					Integer.parseInt(currentMonth));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_cell, null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.cell_day_label);
		TextView priceText = (TextView) convertView
				.findViewById(R.id.cell_day_price);
		priceText.setVisibility(View.GONE);
		textView.setTextColor(context.getResources().getColor(
				R.color.calendar_day_enable));
		// A priced cell shows the price after a currency sign and switches the day to the priced
		// colour; today's cell then takes the selected colour instead.
		if (!TextUtils.isEmpty(dayPrice[position])) {
			priceText.setVisibility(View.VISIBLE);
			priceText.setText("￥" + dayPrice[position]);
			textView.setTextColor(context.getResources().getColor(
					R.color.calendar_day_log));
		}

		String day = dayNumber[position];
		if (!TextUtils.isEmpty(day)) {
			textView.setText(day);
		}
		if (currentFlag == position) {
			textView.setTextColor(context.getResources().getColor(
					R.color.calendar_day_selected));
		}
		return convertView;
	}

	/**
	 * Must run after specialCalendar is set; fillDays reads daysOfMonth and dayOfWeek, so they are
	 * computed first.
	 */
	public void updateMonth(int year, int monty) {
		isLeapyear = specialCalendar.isLeapYear(year);
		daysOfMonth = specialCalendar.getDaysOfMonth(isLeapyear, monty);
		dayOfWeek = specialCalendar.getWeekdayOfMonth(year, monty);
		fillDays(year, monty);
	}

	private void fillDays(int year, int month) {
		for (int i = 0; i < dayNumber.length; i++) {
			// Example: with dayOfWeek 3 and 30 days, cells 3 to 32 get days 1 to 30.
			if (i < daysOfMonth + dayOfWeek && i >= dayOfWeek) {
				String day = String.valueOf(i - dayOfWeek + 1);
				if (todayYear.equals(String.valueOf(year))
						&& todayMonth.equals(String.valueOf(month))
						&& todayDay.equals(day)) {
					currentFlag = i;
				}
				setDisplayYear(String.valueOf(year));
				setDisplayMonth(String.valueOf(month));
				// Date key built from year, month and day through TimeUtils.matchDate; if building
				// it throws, date stays null and the lookup below uses a null key.
				String date = null;
				try {
					date = year + "-" + TimeUtils.matchDate(month) + "-"
							+ TimeUtils.matchDate(Integer.valueOf(day));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String price = null;
				// Every map is checked, so a later map holding the same date overrides an earlier
				// one; priceMaps must not be null here.
				for (int j = 0; j < priceMaps.size(); j++) {
					HashMap<String, String> priceMap = priceMaps.get(j);
					if (priceMap != null && priceMap.containsKey(date)) {
						price = priceMap.get(date);
					}
				}
				// An empty or missing price leaves the cell's stored price as it was.
				if (!TextUtils.isEmpty(price)) {
					dayPrice[i] = price;
				}
				dayNumber[i] = String.valueOf(i - dayOfWeek + 1);
			}
		}
	}

	public String getDay(int p) {
		return dayNumber[p];
	}

	public String getPrice(int p) {
		return dayPrice[p];
	}

	/**
	 * Both positions carry an extra 7 that DayItemClickListener subtracts again, so together they
	 * bound the cells holding days of the month; with dayOfWeek 3 and 30 days they are 10 and 39,
	 * accepting positions 3 to 32.
	 */
	public int getFirstDayPosition() {
		return dayOfWeek + 7;
	}

	public int getLastDayPosition() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	public String getDisplayYear() {
		return displayYear;
	}

	public void setDisplayYear(String displayYear) {
		this.displayYear = displayYear;
	}

	public String getDisplayMonth() {
		return displayMonth;
	}

	public void setDisplayMonth(String displayMonth) {
		this.displayMonth = displayMonth;
	}
}
