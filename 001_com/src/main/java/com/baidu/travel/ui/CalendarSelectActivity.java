/*
 * Lets the user pick a check-in and check-out date on a HotelSelectCalendarView and hands the
 * range back to the caller as millisecond extras. onCreate starts with today and tomorrow,
 * subscribes to the view and applies any range passed in. Each selection change goes through
 * CalendarSelectedChanged into the two Calendar fields and the title. The OK button writes the
 * result with returnResult before finish; back finishes with no result set, so the caller gets the
 * default canceled result.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.ui.widget.HotelSelectCalendarView;
import com.baidu.travel.ui.widget.HotelSelectCalendarView.CalendarSelectedChangedListener;

import java.util.Calendar;

public class CalendarSelectActivity extends BaseActivity implements View.OnClickListener, CalendarSelectedChangedListener { 
	private TextView titleView;
	private Button okButton;
	private View backButton;
	private HotelSelectCalendarView calendarView;
	private Calendar checkinDate = null;
	private Calendar checkoutDate = null;
	private int dayCount = 1;
	
	/**
	 * MONTH is zero-based, hence the +1: a January check-in shows as 1. onCreate must have created
	 * checkinDate before this runs.
	 */
	private void updateTitle() {
		String title = getString(R.string.str_calendar_title,
				checkinDate.get(Calendar.MONTH) + 1, checkinDate.get(Calendar.DAY_OF_MONTH),
				dayCount);
		titleView.setText(title);
	}
	
	private void returnResult() {

		// Adds 43,200,000 ms to check-in and 43,200,000 − 60,000 ms to check-out; if the check-out
		// Calendar holds midnight, the end lands at 11:59 that day.
		long begin = checkinDate.getTimeInMillis()
				+ 3600 * 1000 * 12; // 取当天12点
		long end = checkoutDate.getTimeInMillis()
				+ 3600 * 1000 * 12 - 60 * 1000; // 取当天12点前一分钟
				
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("calendar_checkin", begin);
		bundle.putLong("calendar_checkout", end);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void CalendarSelectedChanged(Calendar begin, Calendar end, int dayCount) {
		// Swaps a reversed pair so check-in never lies after check-out; the times are copied into
		// the fields' own Calendar objects rather than keeping the arguments.
		if (begin.after(end)) {
			checkinDate.setTimeInMillis(end.getTimeInMillis());
			checkoutDate.setTimeInMillis(begin.getTimeInMillis());
		} else {
			checkinDate.setTimeInMillis(begin.getTimeInMillis());
			checkoutDate.setTimeInMillis(end.getTimeInMillis());
		}

		this.dayCount = dayCount;
		updateTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_topbars_container_btn_back:
			finish();
			break;

		case R.id.btn_ok:
			returnResult();
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calendar_select);

		checkinDate = Calendar.getInstance();
		checkoutDate = Calendar.getInstance();
		checkoutDate.add(Calendar.DAY_OF_MONTH, 1);
		dayCount = 1;

		calendarView = (HotelSelectCalendarView) findViewById(R.id.id_calendar_select);
		if (calendarView != null) {
			calendarView.addSelectedChangedListener(this);
		}

		titleView = (TextView) findViewById(R.id.base_topbars_container_title);
		backButton = findViewById(R.id.base_topbars_container_btn_back);
		backButton.setOnClickListener(this);
		
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		updateTitle();
		
		if (calendarView != null) {
			// Missing extras default to 0 and are passed to setSelection unchanged.
			long checkin = getIntent().getLongExtra("calendar_checkin", 0);
			long checkout = getIntent().getLongExtra("calendar_checkout", 0);
			
			calendarView.setSelection(checkin, checkout);
			
		}
		
		Stats.setActive(false);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unsubscribes so the view no longer calls back into this destroyed activity.
		if (calendarView != null) {
			calendarView.removeSelectedChangedListener(this);
		}
		ActivityStats.activityDestroyed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.activityStopped(this);
	}
}
