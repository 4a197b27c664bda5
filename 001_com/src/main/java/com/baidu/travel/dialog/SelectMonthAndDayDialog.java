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
import android.widget.TextView;

import com.baidu.travel.R;

import kankan.wheel.widget.WheelView;

/**
 * Bottom sheet with one cyclic wheel that chooses a number from 1 to maxNum, worded for days or
 * months.
 */
public class SelectMonthAndDayDialog extends Dialog {

	WheelView wheel = null;

	SelectMonthAndDayDialog$SelectAdapter adapter;

	SelectMonthAndDayDialog$OnSelectListener listener;

	private Activity activity;
	private boolean showDay;
	private int maxNum;

	public SelectMonthAndDayDialog(Activity activity,
			SelectMonthAndDayDialog$OnSelectListener listener , int maxNum,boolean showDay) {
		super(activity, R.style.Subject_Page_Dialog_Theme);
		this.activity = activity;
		this.showDay = showDay;
		this.maxNum = maxNum;
		this.listener = listener;
		setupWindow();
	}

	/**
	 * Ignores positions outside the adapter range, so the wheel never moves past its items.
	 */
	public void setSelection(int position) {
		if (position >= 0 && adapter != null && position < adapter.getItemsCount()) {
			wheel.setCurrentItem(position);
		}
	}

	private void setupWindow() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.dialog_select_month_and_day, null);
		setContentView(v);

		Display display = activity.getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = display.getWidth();
		window.setAttributes(wl);

		setupViews(v);
	}

	private void setupViews(View v) {
		adapter = new SelectMonthAndDayDialog$SelectAdapter(activity);
		// Index n shows value n+1. For example, maxNum 12 offers 1..12, and setSelection(0) picks
		// 1.
		adapter.setValueRange(1, maxNum);
		adapter.setItemResource(R.layout.wheelview_txt_centered);
		adapter.setItemTextResource(R.id.wheel_txt);

		wheel = (WheelView) v.findViewById(R.id.wheel);
		wheel.setCurrentItem(0);
		wheel.setViewAdapter(adapter);
		// Cyclic, unlike the day dialog, so scrolling past maxNum wraps back to 1.
		wheel.setCyclic(true);
		styleWheel(wheel);

		this.findViewById(R.id.btn_confirm).setOnClickListener(
				new SelectMonthAndDayDialog$1(this));

		this.findViewById(R.id.btn_cancel).setOnClickListener(
				new SelectMonthAndDayDialog$2(this));
		
		// The layout's own texts apply when showDay is true; otherwise the header and hint switch
		// to month wording.
		if(!showDay) {
			((TextView) findViewById(R.id.dialog_header_titleview)).setText(R.string.hotel_select_month_title);
			((TextView) findViewById(R.id.select_month_and_day_hint)).setText(R.string.hotel_select_month_confirm_button);
		}

	}

	private void styleWheel(WheelView wheelView) {
		wheelView.setWheelBackground(android.R.color.transparent);
		wheelView.setWheelForeground(android.R.color.transparent);
		wheelView.setShadowColor(0, 0, 0);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
	}
}
