/*
 * Shows a bottom-anchored dialog where the user picks a priced date from a month grid, starting at
 * the current month and paging forward at most two months. Each page is a new GridView with a new
 * CalendarAdapter built from today's date and monthOffset; the previous and next buttons and
 * horizontal flings all change monthOffset and swap the page in a ViewFlipper. A tap on a day cell
 * with a price hands year, month, day and price to the OnSelectCalendarListener and closes the
 * dialog; a tap on a day without a price shows a toast instead.
 */
package com.baidu.travel.widget.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.travel.R;
import com.baidu.travel.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CalendarDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private Context context;
	private TextView titleView, monthView;
	LinearLayout previousButton, nextButton;
	OnSelectCalendarListener listener;
	GestureDetector gestureDetector = null;
	CalendarAdapter adapter = null;
	private ViewFlipper flipper = null;
	private GridView gridView = null;
	/**
	 * Months ahead of the current one on the shown page; the buttons and flings keep it between 0
	 * and 2.
	 */
	int monthOffset = 0;
	private int baseOffset = 0;
	private int baseYear = 0;
	private int baseMonth = 0;
	private int baseDay = 0;
	private String todayText = "";
	private int flipIndex = 0;

	private ArrayList<HashMap<String, String>> priceList;

	public CalendarDialog(Activity activity, int theme,
			ArrayList<HashMap<String, String>> priceList) {
		super(activity, theme);
		this.activity = activity;
		// The listener is set only when the activity implements OnSelectCalendarListener; a tap on
		// a priced day calls it.
		if (activity instanceof OnSelectCalendarListener) {
			listener = (OnSelectCalendarListener) activity;
		}
		this.priceList = priceList;
		context = activity;
		Date date = new Date();
		// Today is split into baseYear, baseMonth and baseDay; a parse failure is printed and
		// leaves the bases at 0.
		todayText = new SimpleDateFormat("yyyy-M-d").format(date);
		try {
			baseYear = Integer.parseInt(todayText.split("-")[0]);
			baseMonth = Integer.parseInt(todayText.split("-")[1]);
			baseDay = Integer.parseInt(todayText.split("-")[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.calendar_picker_dialog);
		Display display = activity.getWindowManager().getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Anchors the window to the bottom, as wide as the display and as tall as its content.
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (display.getWidth() * 1); // 设置宽度
		window.setAttributes(lp);

		monthView = (TextView) findViewById(R.id.month_name_label);
		previousButton = (LinearLayout) findViewById(R.id.previous_control_button);
		nextButton = (LinearLayout) findViewById(R.id.next_control_button);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The first page is the current month, so there is no earlier page to go back to.
		previousButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.calender_title);
		titleView.setText("选择使用日期");
		gestureDetector = new GestureDetector(context,
				new MyGestureListener(this));
		flipper = (ViewFlipper) findViewById(R.id.main_flipper);
		if (flipper != null) {
			// Clears any children from the layout so the flipper holds only the first grid added
			// below.
			flipper.removeAllViews();
		}
		adapter = new CalendarAdapter(context, monthOffset, baseOffset,
				baseYear, baseMonth, baseDay, priceList);
		setupGridView();
		gridView.setAdapter(adapter);
		flipper.addView(gridView, 0);
		updateTitle(monthView);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * A fresh grid is built because the shown one stays a child of the flipper until the removal
	 * at the end; the new grid goes in after it, showNext moves to it, and removing index 0 leaves
	 * the new grid as the only child.
	 */
	void showNextMonth(int which) {
		previousButton.setVisibility(View.VISIBLE);
		setupGridView();
		monthOffset++;
		adapter = new CalendarAdapter(context, monthOffset, baseOffset,
				baseYear, baseMonth, baseDay, priceList);
		gridView.setAdapter(adapter);
		updateTitle(monthView);
		flipper.addView(gridView, which + 1);
		flipper.setInAnimation(context, R.anim.calendar_left_in);
		flipper.setOutAnimation(context, R.anim.calendar_left_in);
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/**
	 * With the old grid at index 0 and the new one at index 1, showPrevious from the first child
	 * wraps to the last, so the new grid is shown before the old one is removed.
	 */
	final void showPreviousMonth(int which) {
		nextButton.setVisibility(View.VISIBLE);
		setupGridView();
		monthOffset--;
		adapter = new CalendarAdapter(context, monthOffset, baseOffset,
				baseYear, baseMonth, baseDay, priceList);
		gridView.setAdapter(adapter);
		updateTitle(monthView);
		flipper.addView(gridView, which + 1);
		flipper.setInAnimation(context, R.anim.calendar_right_in);
		flipper.setOutAnimation(context, R.anim.calendar_right_in);
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/**
	 * Shows the adapter's display year and month, each followed by its unit character, then a
	 * trailing tab.
	 */
	public void updateTitle(TextView textView) {
		StringBuffer sb = new StringBuffer();
		sb.append(adapter.getDisplayYear()).append("年")
				.append(adapter.getDisplayMonth()).append("月").append("\t");
		textView.setText(sb);
	}

	/**
	 * Seven columns give one column per weekday, matching the adapter's seven-cell weeks.
	 */
	private void setupGridView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		Display display = activity.getWindowManager().getDefaultDisplay();
		int SW = display.getWidth();
		int SH = display.getHeight();
		gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);
		if (SW == 720 && SH == 1280) {
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);

		// The touch listener feeds the gesture detector, so flings on the grid page between
		// months.
		gridView.setOnTouchListener(new GridTouchListener(this));
		gridView.setOnItemClickListener(new DayItemClickListener(this));
		gridView.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous_control_button:
			// Visibility is set for the month about to be shown: going back from offset 1 reaches
			// offset 0 and hides the previous button.
			if (monthOffset == 1) {
				previousButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			if (monthOffset == 2) {
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			showPreviousMonth(flipIndex);
			break;
		case R.id.next_control_button:
			// Going forward from offset 1 reaches offset 2, the last page, and hides the next
			// button; offsets 0, 1 and 2 show the current month and the two after it.
			if (monthOffset == 0) {
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			if (monthOffset == 1) {
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
			}
			showNextMonth(flipIndex);
			break;
		default:
			break;
		}
	}

	static class MyGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		final CalendarDialog dialog;

		MyGestureListener(CalendarDialog dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			boolean handled = false;
			// A fling of more than 120 pixels to the left pages forward unless already at offset
			// 2, one of more than 120 to the right pages back unless at offset 0, and any other
			// fling returns false.
			if (e1.getX() - e2.getX() > 120.0F) {
				if (this.dialog.monthOffset == 0) {
					this.dialog.previousButton.setVisibility(View.VISIBLE);
					this.dialog.nextButton.setVisibility(View.VISIBLE);
				}
				if (this.dialog.monthOffset == 1) {
					this.dialog.previousButton.setVisibility(View.VISIBLE);
					this.dialog.nextButton.setVisibility(View.INVISIBLE);
				}
				if (this.dialog.monthOffset != 2) {
					this.dialog.showNextMonth(0);
					handled = true;
				}
			} else if (e1.getX() - e2.getX() < -120.0F && this.dialog.monthOffset != 0) {
				if (this.dialog.monthOffset == 1) {
					this.dialog.previousButton.setVisibility(View.INVISIBLE);
					this.dialog.nextButton.setVisibility(View.VISIBLE);
				}
				if (this.dialog.monthOffset == 2) {
					this.dialog.previousButton.setVisibility(View.VISIBLE);
					this.dialog.nextButton.setVisibility(View.VISIBLE);
				}
				this.dialog.showPreviousMonth(0);
				handled = true;
			}
			return handled;
		}
	}

	public abstract interface OnSelectCalendarListener
	{
		public abstract void selectCalendar(String year, String month, String day, String price);
	}

	static class GridTouchListener
		implements View.OnTouchListener
	{
		final CalendarDialog dialog;

		GridTouchListener(CalendarDialog dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			// Returning the detector's result lets touches it does not consume reach the grid, so
			// taps still get to the item click listener.
			return this.dialog.gestureDetector.onTouchEvent(event);
		}
	}

	static class DayItemClickListener
		implements AdapterView.OnItemClickListener
	{
		final CalendarDialog dialog;

		DayItemClickListener(CalendarDialog dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			int first = this.dialog.adapter.getFirstDayPosition();
			int last = this.dialog.adapter.getLastDayPosition();
			// Both bounds carry the adapter's extra 7, so this rejects cells before the first day
			// or after the last; with dayOfWeek 3 and 30 days, first 10 and last 39 reject
			// positions 2 and 33 and accept 3 to 32.
			if ((first > position + 7) || (position > last - 7)) {
				return;
			}
			String day = this.dialog.adapter.getDay(position);
			String year = this.dialog.adapter.getDisplayYear();
			String month = this.dialog.adapter.getDisplayMonth();
			String price = this.dialog.adapter.getPrice(position);
			// A day without a price cannot be picked; the toast asks for a priced day and the
			// dialog stays open.
			if (!TextUtils.isEmpty(price)) {
				this.dialog.listener.selectCalendar(year, month, day, price);
				this.dialog.dismiss();
			} else {
				DialogUtils.showToast("请选择有价格的日期");
			}
		}
	}
}
