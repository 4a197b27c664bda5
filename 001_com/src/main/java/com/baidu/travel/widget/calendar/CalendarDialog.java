package com.baidu.travel.widget.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.travel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Bottom-anchored month picker. It moves between months at offsets 0 to 2 from today's month and
 * reports a priced day to listener.
 */
public class CalendarDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private Context context;
	private TextView titleView, monthView;
	LinearLayout previousButton, nextButton;
	CalendarDialog$OnSelectCalendarListener listener;
	GestureDetector gestureDetector = null;
	CalendarAdapter adapter = null;
	private ViewFlipper flipper = null;
	private GridView gridView = null;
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
		// listener is set only when the activity implements the interface; otherwise it stays
		// null.
		if (activity instanceof CalendarDialog$OnSelectCalendarListener) {
			listener = (CalendarDialog$OnSelectCalendarListener) activity;
		}
		this.priceList = priceList;
		context = activity;
		Date date = new Date();
		// Same unpadded pattern as the adapter; if parsing fails, the base values stay 0.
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
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (display.getWidth() * 1); // 设置宽度
		window.setAttributes(lp);

		monthView = (TextView) findViewById(R.id.month_name_label);
		previousButton = (LinearLayout) findViewById(R.id.previous_control_button);
		nextButton = (LinearLayout) findViewById(R.id.next_control_button);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Offset 0 is the earliest month, so previous starts hidden.
		previousButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.calender_title);
		titleView.setText("选择使用日期");
		gestureDetector = new GestureDetector(context,
				new CalendarDialog$MyGestureListener(this));
		flipper = (ViewFlipper) findViewById(R.id.main_flipper);
		if (flipper != null) {
			// Cleared so that the flipper holds only the current month's grid.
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
	 * A new GridView is built before the offset changes, so the old grid stays displayed while the
	 * new month is prepared. flipIndex never changes here, so which is 0.
	 */
	void showNextMonth(int which) {
		previousButton.setVisibility(View.VISIBLE);
		setupGridView();
		monthOffset++;
		adapter = new CalendarAdapter(context, monthOffset, baseOffset,
				baseYear, baseMonth, baseDay, priceList);
		gridView.setAdapter(adapter);
		updateTitle(monthView);
		// Inserted after the current grid, so showNext reaches it and removeViewAt(0) then drops
		// the old grid, leaving one child.
		flipper.addView(gridView, which + 1);
		flipper.setInAnimation(context, R.anim.calendar_left_in);
		flipper.setOutAnimation(context, R.anim.calendar_left_in);
		flipper.showNext();
		flipper.removeViewAt(0);
	}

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
		// From index 0, showPrevious wraps to the last child, which is the new grid at index 1.
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	public void updateTitle(TextView textView) {
		StringBuffer sb = new StringBuffer();
		// Reads the display year and month that the adapter set in fillDays.
		sb.append(adapter.getDisplayYear()).append("年")
				.append(adapter.getDisplayMonth()).append("月").append("\t");
		textView.setText(sb);
	}

	private void setupGridView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		Display display = activity.getWindowManager().getDefaultDisplay();
		int SW = display.getWidth();
		int SH = display.getHeight();
		gridView = new GridView(context);
		// Seven columns, one per weekday, so the adapter's 42 cells form six rows.
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);
		if (SW == 720 && SH == 1280) {
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);

		// Routes grid touches to the detector so horizontal swipes change the month.
		gridView.setOnTouchListener(new CalendarDialog$1(this));
		gridView.setOnItemClickListener(new CalendarDialog$2(this));
		gridView.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous_control_button:
			// Buttons are set for the destination offset before moving; an invisible button takes
			// no clicks, which keeps the offset within 0 to 2.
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
}
