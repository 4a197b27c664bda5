/*
 * A self-drawn view, sized at construction and GONE at first; callers position and show it, then
 * update the day and the night count, and each setter redraws. Text sizes follow the cell size
 * passed in, not the view's own size.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 在入住日历上拖动选择日期时浮在手指上方的提示：放大显示正在拖到的日期，下方显示已选的晚数。
 */
public class DateDraggingGuide extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mCellSize;
	private int mDay;
	private int mDays;

	public DateDraggingGuide(Context context, int width, int height, int cellSize) {
		super(context);
		mCellSize = cellSize;
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		setVisibility(GONE);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDraggingDay(int day) {
		mDay = day;
		invalidate();
	}

	public void setSelectionDays(int days) {
		mDays = days;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		mPaint.setColor(Color.rgb(0x3b, 0xb4, 0xf2));
		canvas.drawRect(0, 0, w, h, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(mCellSize * 0.5f);
		canvas.drawText(String.valueOf(mDay), w / 2f, h / 2f, mPaint);
		// A count of 0 or less hides the nights line, so only the day number shows.
		if (mDays > 0) {
			mPaint.setTextSize(mCellSize * 0.25f);
			canvas.drawText(mDays + "晚", w / 2f, h * 0.8f, mPaint);
		}
	}
}
