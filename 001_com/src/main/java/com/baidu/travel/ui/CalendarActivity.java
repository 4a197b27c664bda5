/*
 * Shows a full-screen CalendarView bounded from today's midnight to a given number of days later,
 * and returns the first date the user taps as midnight milliseconds. launch packs the current
 * selection, the range and whether past days are blocked into the intent. onCreate reads them
 * back, and the selection listener finishes the screen with RESULT_OK.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import com.baidu.travel.activity.BaseActivity;

import java.util.Calendar;

/**
 * 选择出发日期：从今天起 days 天内可选，选中后以 "calendar_selected"（毫秒）返回。
 */
public class CalendarActivity extends BaseActivity implements CalendarView.OnDateChangeListener {

	private static final String KEY_SELECTED = "calendar_selected";
	private static final String KEY_DAYS = "days";

	private CalendarView mCalendar;

	/**
	 * @param selected 当前选中的日期（毫秒）
	 * @param days 可选的天数
	 * @param requestCode 返回结果的请求码
	 * @param fromToday 为 true 时今天之前的日期不可选
	 */
	public static void launch(Activity activity, long selected, int days, int requestCode, boolean fromToday) {
		Intent intent = new Intent(activity, CalendarActivity.class);
		intent.putExtra(KEY_SELECTED, selected);
		intent.putExtra(KEY_DAYS, days);
		intent.putExtra("from_today", fromToday);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = new CalendarView(this);
		Calendar today = Calendar.getInstance();
		// Clearing the time fields makes today start at local midnight, so today itself stays
		// selectable and the range counts whole days.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Without the extra the range is 100 days. With days 30 and today at midnight, the last
		// day that can be picked is midnight 30 days ahead.
		int days = getIntent().getIntExtra(KEY_DAYS, 100);
		if (getIntent().getBooleanExtra("from_today", true)) {
			mCalendar.setMinDate(today.getTimeInMillis());
		}
		Calendar last = (Calendar) today.clone();
		last.add(Calendar.DAY_OF_MONTH, days);
		mCalendar.setMaxDate(last.getTimeInMillis());
		long selected = getIntent().getLongExtra(KEY_SELECTED, 0);
		// A preset date outside the bounds is skipped, leaving the calendar on its default date.
		if (selected >= mCalendar.getMinDate() && selected <= mCalendar.getMaxDate()) {
			mCalendar.setDate(selected, false, true);
		}
		mCalendar.setOnDateChangeListener(this);
		setContentView(mCalendar);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		Calendar day = Calendar.getInstance();
		// clear() drops the current time, so the returned value is midnight of the picked day, in
		// line with the midnight bounds.
		day.clear();
		day.set(year, month, dayOfMonth);
		Intent data = new Intent();
		data.putExtra(KEY_SELECTED, day.getTimeInMillis());
		setResult(RESULT_OK, data);
		finish();
	}
}
