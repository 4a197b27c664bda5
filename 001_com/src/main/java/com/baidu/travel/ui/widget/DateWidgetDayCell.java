/*
 * Holds one date, a valid flag and check-in/check-out flags. It paints in layers: the selected
 * background, then an outline for check-in or check-out, then the day number, grey when not valid.
 * Every setter invalidates so the cell redraws, and setSelected reuses View's selected flag.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 入住日历（HotelSelectCalendarView）中的一天：显示日期数字；不可选的日子显示为灰色，
 * 选中的日子有底色，入住、离店日另有标注。
 */
public class DateWidgetDayCell extends View {

	private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_INVALID = Color.rgb(0xcc, 0xcc, 0xcc);
	private static final int COLOR_SELECTED_BG = Color.rgb(0xd8, 0xee, 0xfb);
	private static final int COLOR_MARK = Color.rgb(0x3b, 0xb4, 0xf2);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Calendar mDate = Calendar.getInstance();
	private boolean mValid;
	private boolean mCheckin;
	private boolean mCheckout;

	public DateWidgetDayCell(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(int year, int month, int day, boolean valid) {
		// clear() zeroes the time fields so the date holds the day only; month is zero-based as in
		// Calendar.
		mDate.clear();
		mDate.set(year, month, day);
		mValid = valid;
		invalidate();
	}

	public Calendar getDate() {
		// Returns the cell's own Calendar, so a caller that changes it changes what the cell
		// draws.
		return mDate;
	}

	public boolean isValidDay() {
		return mValid;
	}

	public void setCheckin(boolean checkin) {
		mCheckin = checkin;
		invalidate();
	}

	public void setCheckout(boolean checkout) {
		mCheckout = checkout;
		invalidate();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (isSelected()) {
			mPaint.setColor(COLOR_SELECTED_BG);
			canvas.drawRect(0, 0, w, h, mPaint);
		}
		if (mCheckin || mCheckout) {
			mPaint.setColor(COLOR_MARK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2f);
			canvas.drawRect(1, 1, w - 1, h - 1, mPaint);
			// The style goes back to FILL because the same Paint also draws the background and the
			// text.
			mPaint.setStyle(Paint.Style.FILL);
		}
		mPaint.setColor(mValid ? COLOR_TEXT : COLOR_INVALID);
		mPaint.setTextSize(h * 0.35f);
		// Subtracting half of descent plus ascent centres the glyphs vertically; ascent is
		// negative, so the baseline lands below the middle.
		float y = h / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(String.valueOf(mDate.get(Calendar.DAY_OF_MONTH)), w / 2f, y, mPaint);
	}
}
