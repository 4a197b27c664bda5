/*
 * Shows a bottom-docked, full-width dialog where the user taps a check-in day and then a later
 * check-out day, across today's month and the next two. Each month gets a new GridView backed by a
 * new HotelCalendarAdapter built from today's date and monthOffset; a ViewFlipper swaps in the new
 * grid and drops the old one. Month changes come from the arrow views or horizontal flings, which
 * between them stop monthOffset at 0 and 2. Item clicks turn cell positions into local-time
 * timestamps, check them, pass the pair to the listener, then dismiss after one second.
 */
package com.baidu.travel.widget.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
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
import java.util.Date;

public class HotelCalendarDialog extends Dialog implements View.OnClickListener {

	GestureDetector gestureDetector = null;
	HotelCalendarAdapter adapter = null;
	private ViewFlipper flipper = null;
	private GridView grid = null;
	/**
	 * Months ahead of today's month that the current grid shows; MyGestureListener reads and
	 * checks it.
	 */
	int monthOffset = 0;
	private int baseOffset = 0;
	private int todayYear = 0;
	private int todayMonth = 0;
	private int todayDay = 0;
	private String todayText = "";
	private int flipIndex = 0;
	private Activity activity;
	private TextView headerText;
	LinearLayout prevArrow;
	LinearLayout nextArrow;

	/**
	 * False until a check-in is accepted; after that the next valid tap is handled as check-out.
	 */
	boolean checkInSelected;
	int checkInDay = -1;
	int checkInYear = -1;
	int checkInMonth = -1;
	TextView tipText;

	/**
	 * Epoch millis of local noon on the check-in day and of 11:59 on the check-out day.
	 */
	long checkInMillis;
	long checkOutMillis;
	private Context context;
	HotelCalendarDialog.OnHotelSelectCalendarListener selectListener;

	public HotelCalendarDialog(Activity activity, HotelCalendarDialog.OnHotelSelectCalendarListener selectListener, int backgroundRes) {
		super(activity, backgroundRes);
		this.activity = activity;
		this.selectListener = selectListener;
		this.context = activity;
		long date = System.currentTimeMillis();
		Date todayDate = new Date(date);
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-M-d");

		todayText = dateformat1.format(todayDate);
		// If parsing fails the remaining parts stay 0.
		try {
			todayYear = Integer.parseInt(todayText.split("-")[0]);
			todayMonth = Integer.parseInt(todayText.split("-")[1]);
			todayDay = Integer.parseInt(todayText.split("-")[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.dialog_hotel_calendar);

		Display d = activity.getWindowManager().getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// Docks the dialog at the bottom at the display's full width, with height sized to its
		// content.
		p.gravity = Gravity.BOTTOM;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = d.getWidth() * 1;
		window.setAttributes(p);

		headerText = (TextView) findViewById(R.id.tv_hotel_calendar_header);
		prevArrow = (LinearLayout) findViewById(R.id.ll_left);
		nextArrow = (LinearLayout) findViewById(R.id.ll_right);
		prevArrow.setOnClickListener(this);
		nextArrow.setOnClickListener(this);

		// Offset 0 is today's month, so there is no earlier month to move to.
		prevArrow.setVisibility(View.INVISIBLE);
		nextArrow.setVisibility(View.VISIBLE);

		tipText = (TextView) findViewById(R.id.tv_hotel_calendar_tip);
		tipText.setText("请选择入住日期");

		gestureDetector = new GestureDetector(context,
				new MyGestureListener(this));

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		if (flipper != null)
			flipper.removeAllViews();
		// The adapter constructor runs setYearMonth, which sets the year and month that
		// updateHeader reads just after.
		adapter = new HotelCalendarAdapter(context, monthOffset, baseOffset,
				todayYear, todayMonth, todayDay);

		createGrid();

		grid.setAdapter(adapter);
		flipper.addView(grid, 0);
		updateHeader(headerText);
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
	 * The new grid is added at index i + 1 behind the current one and shown, then index 0, the old
	 * grid, is removed so the flipper keeps one child. The new adapter has no check-in/out marks,
	 * while checkInSelected and checkInMillis carry over, so check-out can fall in a later month.
	 */
	final void moveToNextMonth(int i) {
		prevArrow.setVisibility(View.VISIBLE);
		createGrid();
		++monthOffset;

		adapter = new HotelCalendarAdapter(context, monthOffset, baseOffset,
				todayYear, todayMonth, todayDay);

		grid.setAdapter(adapter);
		updateHeader(headerText);
		flipper.addView(grid, i + 1);
		flipper.setInAnimation(context, R.anim.push_left_in);
		flipper.setOutAnimation(context, R.anim.push_left_in);
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/**
	 * Same swap as moveToNextMonth: with the old grid showing at index 0 of two children,
	 * showPrevious wraps to index 1, the new grid, before index 0 is removed.
	 */
	final void moveToPrevMonth(int i) {
		nextArrow.setVisibility(View.VISIBLE);
		createGrid();
		--monthOffset;

		adapter = new HotelCalendarAdapter(context, monthOffset, baseOffset,
				todayYear, todayMonth, todayDay);
		grid.setAdapter(adapter);
		updateHeader(headerText);

		flipper.addView(grid, i + 1);
		flipper.setInAnimation(context, R.anim.push_right_in);
		flipper.setOutAnimation(context, R.anim.push_right_in);
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	public void updateHeader(TextView textView) {
		// Text is the adapter's year, 年, its month, 月 and a tab.
		StringBuffer tv = new StringBuffer();
		tv.append((adapter.getYear())).append("年")
				.append(adapter.getMonth()).append("月").append("\t");
		textView.setText(tv);
	}

	private void createGrid() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setColumnWidth(40);
		grid.setGravity(Gravity.CENTER_VERTICAL);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		grid.setVerticalSpacing(1);
		grid.setHorizontalSpacing(1);

		// Feeds every touch to the fling detector; returning its result lets touches it does not
		// consume reach the grid's item clicks.
		grid.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return gestureDetector.onTouchEvent(event);
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				int start = adapter.getValidStart();
				int end = adapter.getValidEnd();
				// With start = dayOfWeek + 7 and end = dayOfWeek + daysOfMonth + 6, this keeps
				// dayOfWeek <= position <= dayOfWeek + daysOfMonth - 1, so taps on the other
				// months' days are ignored.
				if (!(start <= position + 7 && position <= end - 7)) {
					return;
				}
				
				try {
					if (!checkInSelected) {
						checkInDay = adapter.getDay(position);
						checkInYear = adapter.getYear();
						checkInMonth = adapter.getMonth();
						
						// twoDigits pads month and day so the text fits yyyyMMdd; month 3 and day
						// 7 give the suffix 0307.
						String checkInStr = checkInYear + twoDigits(checkInMonth) + twoDigits(checkInDay);
						SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMdd");
						// midday of the selected day
						checkInMillis = dateformat1.parse(checkInStr).getTime() + 12 * 60 * 60 * 1000;
						long now = System.currentTimeMillis();
						// Rejects a day whose noon lies more than 12 hours before now, that is any
						// day before today: at 00:30, yesterday's noon is 12.5 hours back and
						// fails, while today's noon is ahead and passes.
						if (now - 12 * 60 * 60 * 1000 > checkInMillis) {
							DialogUtils.showToast("入住时间请选择今天或今天以后的日期");
						} else {
							checkInSelected = true;
							adapter.setCheckIn(position);
							adapter.notifyDataSetChanged();
							tipText.setText(Html.fromHtml("<font color=#0daeff>" + checkInMonth + "月" + checkInDay + "日</font> 入住，请选择离店时间"));
						}
					} else {
						if (checkInMillis < 100) {
							DialogUtils.showToast("请选择入住时间");
							return;
						}
						String checkOutStr = adapter.getYear()
								+ twoDigits(adapter.getMonth())
								+ twoDigits(adapter.getDay(position));
						SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMdd");
						// Using 11:59 rather than noon makes a same-day check-out one minute
						// earlier than check-in, so at least one night is needed.
						checkOutMillis = dateformat1.parse(checkOutStr)
								.getTime() + 12 * 60 * 60 * 1000 - 60 * 1000;
						
						if (checkInMillis < checkOutMillis) {
							adapter.setCheckOut(position);
							adapter.notifyDataSetChanged();
							selectListener.selectCalendar(checkInMillis, checkOutMillis);
							// Handler() binds to the current thread's looper; item clicks run on
							// the UI thread, so dismiss runs there one second later, after the
							// check-out mark is drawn.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dismiss();
								}
							}, 1000);
						} else {
							DialogUtils.showToast("离店日期必须晚于入住日期");
						}
					}
				} catch (Exception e) {
					// A parse failure is only logged, and no selection state changes after the
					// failing parse.
					e.printStackTrace();
				}
			}
		});

		grid.setLayoutParams(params);
	}

	/**
	 * Pads 1..9 with a leading zero; 0, negatives and values of 10 or more pass through unchanged.
	 */
	static String twoDigits(int n) {
		if (n > 0 && n < 10) {
			return "0" + n;
		} else {
			return String.valueOf(n);
		}
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
		// Selection state resets each time a dismiss listener is registered, not when the dialog
		// closes; checkInMillis and the adapter's marks are left as they are.
		checkInSelected = false;
		checkInDay = -1;
		checkInYear = -1;
		checkInMonth = -1;
		tipText.setText("请选择入住日期");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_left: {
			// Arrow visibility is set for the month being moved to: from offset 1 the target is 0,
			// with nothing earlier; from 2 the target is 1, with both directions open. Invisible
			// views take no clicks, which stops the offset at 0.
			if (monthOffset == 1) {
				prevArrow.setVisibility(View.INVISIBLE);
				nextArrow.setVisibility(View.VISIBLE);
			}
			if (monthOffset == 2) {
				prevArrow.setVisibility(View.VISIBLE);
				nextArrow.setVisibility(View.VISIBLE);
			}
			moveToPrevMonth(flipIndex);
			break;
		}

		case R.id.ll_right: {
			// From 0 the target is 1, with both directions open; from 1 the target is 2, the last
			// month, so the next arrow hides.
			if (monthOffset == 0) {
				prevArrow.setVisibility(View.VISIBLE);
				nextArrow.setVisibility(View.VISIBLE);
			}
			if (monthOffset == 1) {
				prevArrow.setVisibility(View.VISIBLE);
				nextArrow.setVisibility(View.INVISIBLE);
			}
			moveToNextMonth(flipIndex);
			break;
		}
		}
	}

	/**
	 * Holds the dialog explicitly and reads its package-private monthOffset and arrow fields.
	 */
	static class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		final HotelCalendarDialog dialog;

		MyGestureListener(HotelCalendarDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean handled = true;
			// A leftward drag of more than 120 px moves forward unless offset 2 is already shown;
			// returning false leaves the gesture unhandled.
			if (e1.getX() - e2.getX() > 120F) {
				if (dialog.monthOffset == 0) {
					dialog.prevArrow.setVisibility(View.VISIBLE);
					dialog.nextArrow.setVisibility(View.VISIBLE);
				}
				if (dialog.monthOffset == 1) {
					dialog.prevArrow.setVisibility(View.VISIBLE);
					dialog.nextArrow.setVisibility(View.INVISIBLE);
				}
				if (dialog.monthOffset == 2)
					handled = false;
				else
					dialog.moveToNextMonth(0);
			} else if (e1.getX() - e2.getX() < -120F) {
				// A rightward drag of more than 120 px moves back unless today's month is shown.
				if (dialog.monthOffset == 0) {
					handled = false;
				} else {
					if (dialog.monthOffset == 1) {
						dialog.prevArrow.setVisibility(View.INVISIBLE);
						dialog.nextArrow.setVisibility(View.VISIBLE);
					}
					if (dialog.monthOffset == 2) {
						dialog.prevArrow.setVisibility(View.VISIBLE);
						dialog.nextArrow.setVisibility(View.VISIBLE);
					}
					dialog.moveToPrevMonth(0);
				}
			} else {
				handled = false;
			}
			return handled;
		}
	}
	
	/**
	 * Receives check-in and check-out as epoch millis: noon of the check-in day and 11:59 of the
	 * check-out day, local time.
	 */
	public interface OnHotelSelectCalendarListener {
		public void selectCalendar(long checkInTime, long checkOutTime);
	}
}
