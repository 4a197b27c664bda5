package com.baidu.travel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;

import com.baidu.travel.R;

import kankan.wheel.widget.WheelView;

/**
 * Bottom sheet with two wheels that pick a start day and an end day within a span of dayCount
 * days.
 */
public class SelectDayDialog extends Dialog {

	WheelView startWheel = null;
	WheelView endWheel = null;

	SelectDayDialog$DayAdapter startAdapter = null;
	SelectDayDialog$DayAdapter endAdapter = null;

	SelectDayDialog$OnSelectDayListener listener;

	private Activity activity;

	int dayCount;

	/**
	 * dayCount should be at least 2. With 1, the start range 1..0 is empty and getDayAt returns
	 * -1.
	 */
	public SelectDayDialog(Activity activity, int dayCount,
			SelectDayDialog$OnSelectDayListener listener) {
		super(activity, R.style.Subject_Page_Dialog_Theme);
		this.activity = activity;
		this.dayCount = dayCount;
		
		this.listener = listener;
		setupWindow();
	}

	private void setupWindow() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.dialog_select_day, null);
		setContentView(v);

		Display display = activity.getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Full screen width, anchored to the bottom, with height fitted to the content.
		wl.width = display.getWidth();
		window.setAttributes(wl);

		setupViews(v);
	}

	private void setupViews(View v) {
		startAdapter = new SelectDayDialog$DayAdapter(activity);
		// Start stops one day short of the last, so an end day after it always exists. For
		// example, dayCount 5 gives start 1..4 and end 2..5.
		startAdapter.setDayRange(1, dayCount - 1);
		startAdapter.setItemResource(R.layout.wheelview_txt_handdraw_start_day);
		startAdapter.setItemTextResource(R.id.wheel_txt);

		endAdapter = new SelectDayDialog$DayAdapter(activity);
		endAdapter.setDayRange(2, dayCount);
		endAdapter.setItemResource(R.layout.wheelview_txt_handdraw_end_day);
		endAdapter.setItemTextResource(R.id.wheel_txt);

		startWheel = (WheelView) v.findViewById(R.id.wheel_start_day);
		// Index 0 is the first day of each range: day 1 for start, day 2 for end.
		startWheel.setCurrentItem(0);
		startWheel.setViewAdapter(startAdapter);
		styleWheel(startWheel);

		endWheel = (WheelView) v.findViewById(R.id.wheel_end_day);
		endWheel.setCurrentItem(0);
		endWheel.setViewAdapter(endAdapter);
		styleWheel(endWheel);

		// Only the start wheel is watched. Moving it rebuilds the end range so that end always
		// stays after start.
		startWheel.addChangingListener(new SelectDayDialog$1(this));

		this.findViewById(R.id.btn_confirm).setOnClickListener(
				new SelectDayDialog$2(this));
		
		this.findViewById(R.id.btn_cancel).setOnClickListener(
				new SelectDayDialog$3(this));
		
	}

	private void styleWheel(WheelView wheelView) {
		wheelView.setWheelBackground(android.R.color.transparent);
		wheelView.setWheelForeground(android.R.color.transparent);
		wheelView.setShadowColor(0, 0, 0);
		// Non-cyclic, so a wheel cannot wrap from the last day back to the first.
		wheelView.setCyclic(false);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
	}
}
