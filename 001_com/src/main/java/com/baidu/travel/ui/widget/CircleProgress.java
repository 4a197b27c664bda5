/*
 * Reads max, fill mode, stroke width, colour and inset from XML once into a single Paint, then
 * draws the progress as an arc over the view's background, clockwise from the top. setMainProgress
 * clamps the value and redraws; at zero progress nothing is drawn.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.travel.R;

/**
 * 圆形进度（下载按钮）：背景由调用方设为下载、暂停等图标，进度以圆弧画在背景之上。
 * 属性见 styleable CircleProgressBar1：max1 最大值，fill 是否画成扇形，paint_width 线宽，
 * paint_color 颜色，inside_interval 圆弧距边缘的间距。
 */
public class CircleProgress extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mMax;
	private boolean mFill;
	private int mPaintWidth;
	private int mInsideInterval;
	private int mMainProgress;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar1);
		// Defaults when an attribute is absent: max 100, stroke mode, width 4 px, inset 0.
		mMax = a.getInteger(R.styleable.CircleProgressBar1_max1, 100);
		mFill = a.getBoolean(R.styleable.CircleProgressBar1_fill, false);
		mPaintWidth = a.getDimensionPixelSize(R.styleable.CircleProgressBar1_paint_width, 4);
		int color = a.getColor(R.styleable.CircleProgressBar1_paint_color, Color.rgb(0x3b, 0xb4, 0xf2));
		mInsideInterval = a.getDimensionPixelSize(R.styleable.CircleProgressBar1_inside_interval, 0);
		a.recycle();

		mPaint.setColor(color);
		mPaint.setStrokeWidth(mPaintWidth);
		mPaint.setStyle(mFill ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	/**
	 * @param progress 0 到 max 之间，超出范围时取边界值
	 */
	public void setMainProgress(int progress) {
		mMainProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMax <= 0 || mMainProgress <= 0) {
			return;
		}
		// A stroke is centred on the oval's edge, so stroke mode moves in by half the width to
		// keep the line inside the view; a filled sector needs no such inset.
		float inset = mInsideInterval + (mFill ? 0 : mPaintWidth / 2f);
		mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// Sweep is proportional: progress 25 of max 100 sweeps 90 degrees, starting from -90, the
		// twelve o'clock position.
		canvas.drawArc(mOval, -90f, 360f * mMainProgress / mMax, mFill, mPaint);
	}
}
