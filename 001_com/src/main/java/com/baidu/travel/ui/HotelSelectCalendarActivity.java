/*
 * Lets the user pick hotel check-in and check-out dates on a HotelSelectCalendarView and returns
 * both as epoch milliseconds. onCreate starts with today and tomorrow and hands the intent's dates
 * to the calendar view. Each selection change reported by the view updates the two Calendars and
 * the title, and the OK button writes them as a RESULT_OK result before finishing.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.ui.widget.HotelSelectCalendarView;
import com.baidu.travel.ui.widget.HotelSelectCalendarView.CalendarSelectedChangedListener;
import com.baidu.travel.util.UARecorderUtils;

import java.util.Calendar;

public class HotelSelectCalendarActivity extends BaseActivity implements View.OnClickListener, CalendarSelectedChangedListener {
	/**
	 * 12 hours, i.e. 43,200,000 ms, added to the returned times in setOKResult.
	 */
	private static final long HALFDAY_MILLIS = 12*3600*1000;
	
	public static final String RESULT_CALENDAR_CHECKIN = "calendar_checkin";
	public static final String RESULT_CALENDAR_CHECKOUT = "calendar_checkout";
	private TextView mTitleView;
	private View mBackView;
	private HotelSelectCalendarView mCalendarView;
	private Button mOK;
	private Calendar mCheckin = null;
	private Calendar mCheckout = null;
	private int mStayDays = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_calendar);
		
		mCheckin = Calendar.getInstance();
		mCheckout = Calendar.getInstance();
		// Defaults of check-in now, check-out one day later and one night are what the title shows
		// until the view reports a selection.
		mCheckout.add(Calendar.DATE, 1);
		mStayDays = 1;
        
		mCalendarView = (HotelSelectCalendarView)findViewById(R.id.calendar_picker_view);
		if(mCalendarView != null){
	        mCalendarView.addSelectedChangedListener(this);
		}
		
		mTitleView = (TextView)findViewById(R.id.top_title_text);
		mBackView = findViewById(R.id.top_back_image_view);
		mBackView.setOnClickListener(this);
		mOK = (Button)findViewById(R.id.calendar_ok_button);
		mOK.setOnClickListener(this);
		
		showTitle();
		
		//选择默认日期
		if(mCalendarView != null){
			// A missing extra reads as 0 and is passed on unchanged.
			long checkin = getIntent().getLongExtra(RESULT_CALENDAR_CHECKIN, 0);
			long checkout = getIntent().getLongExtra(RESULT_CALENDAR_CHECKOUT, 0);
			mCalendarView.setSelection(checkin, checkout);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_back_image_view:
			finish();
			break;
		case R.id.calendar_ok_button:
			setOKResult();
			finish();
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		UARecorderUtils.startUARecorder(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UARecorderUtils.stopUARecorder(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mCalendarView != null){
			mCalendarView.removeSelectedChangedListener(this);
		}
        UARecorderUtils.destroyUARecorder(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void CalendarSelectedChanged(Calendar start, Calendar end, int days) {
		// Orders the pair so mCheckin is never after mCheckout, whichever end came first; only the
		// millis are copied, so the view's Calendar objects are not kept.
		if(start.after(end)){
			mCheckin.setTimeInMillis(end.getTimeInMillis());
			mCheckout.setTimeInMillis(start.getTimeInMillis());
		}else{
			mCheckin.setTimeInMillis(start.getTimeInMillis());
			mCheckout.setTimeInMillis(end.getTimeInMillis());
		}
		mStayDays = days;
		showTitle();
	}
	
	private void showTitle(){
		// Calendar.MONTH is zero-based, so 1 is added; check-in on March 5 with 2 nights passes 3,
		// 5 and 2 to the format string.
		String title = getString(R.string.hotel_calendar_title, mCheckin.get(Calendar.MONTH) + 1, mCheckin.get(Calendar.DAY_OF_MONTH), mStayDays);
		mTitleView.setText(title);
	}
	
	private void setOKResult(){
		long checkin = mCheckin.getTimeInMillis() + HALFDAY_MILLIS;
		// Check-out gets the half day minus one minute: a check-out time T becomes T + 43,140,000
		// ms, which is 11 h 59 min after T, while check-in gets exactly 12 h.
		long checkout = mCheckout.getTimeInMillis() + HALFDAY_MILLIS - 60000;
        Intent result = new Intent();
        Bundle extras = new Bundle();
        extras.putLong(RESULT_CALENDAR_CHECKIN, checkin);
        extras.putLong(RESULT_CALENDAR_CHECKOUT, checkout);
        result.putExtras(extras);
        setResult(Activity.RESULT_OK, result);
	}
}
