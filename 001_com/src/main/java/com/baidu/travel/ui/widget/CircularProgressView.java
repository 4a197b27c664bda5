/*
 * Draws a round-capped arc in one of two modes chosen by cpv_indeterminate: a 270-degree arc
 * turned by a repeating ValueAnimator, or an arc of progress/maxProgress from the start angle. The
 * animator writes mRotation and invalidates, onDraw reads it, and onSizeChanged sizes the square
 * bounds. The animation starts on attach when autostart is set, or when startAnimationThreadStuff
 * is called; detaching cancels it.
 */
package com.baidu.travel.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.baidu.travel.R;

/**
 * 圆形的loading控件：一段圆弧绕中心不停转动。
 * 进度模式（cpv_indeterminate=false）下画出 progress/maxProgress 的圆弧。
 */
public class CircularProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	private float mProgress;
	private float mMaxProgress;
	private int mAnimDuration;
	private int mThickness;
	private int mColor;
	private boolean mIndeterminate;
	private boolean mAutostart;
	private float mStartAngle;

	/** 转动时圆弧起点的偏移角度 */
	private float mRotation;
	private ValueAnimator mAnimator;

	public CircularProgressView(Context context) {
		this(context, null);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView, defStyle, 0);
		mProgress = a.getFloat(R.styleable.CircularProgressView_cpv_progress, 0f);
		mMaxProgress = a.getFloat(R.styleable.CircularProgressView_cpv_maxProgress, 100f);
		mAnimDuration = a.getInteger(R.styleable.CircularProgressView_cpv_animDuration, 1000);
		mThickness = a.getDimensionPixelSize(R.styleable.CircularProgressView_cpv_thickness, (int) (2 * density));
		mColor = a.getColor(R.styleable.CircularProgressView_cpv_color, Color.GRAY);
		mIndeterminate = a.getBoolean(R.styleable.CircularProgressView_cpv_indeterminate, true);
		mAutostart = a.getBoolean(R.styleable.CircularProgressView_cpv_animAutostart, false);
		// -90 degrees puts the arc's start at twelve o'clock.
		mStartAngle = a.getFloat(R.styleable.CircularProgressView_cpv_startAngle, -90f);
		a.recycle();

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mThickness);
		mPaint.setColor(mColor);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutostart) {
			startAnimationThreadStuff(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAnimator != null) {
			// Dropping the animator on detach stops an endless animation from invalidating a view
			// no longer shown; a later attach with autostart builds a new one.
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bounds are a square of the smaller padded side, anchored at the top-left padding and
		// inset by half the stroke so the line is not cut off. Example: a 100 by 80 view with no
		// padding and thickness 4 gives size 80 and bounds (2, 2, 78, 78).
		int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		float half = mThickness / 2f;
		mBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
				getPaddingLeft() + size - half, getPaddingTop() + size - half);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIndeterminate) {
			// In spinning mode the same 270-degree arc is drawn each frame, with only its start
			// moved by mRotation.
			canvas.drawArc(mBounds, mStartAngle + mRotation, 270f, false, mPaint);
		} else if (mMaxProgress > 0) {
			// A zero or negative maximum draws nothing rather than dividing by it.
			canvas.drawArc(mBounds, mStartAngle, 360f * mProgress / mMaxProgress, false, mPaint);
		}
	}

	/**
	 * 延迟 delay 毫秒后开始转动；已在转动则重新开始。
	 * 
	 * @param delay 毫秒
	 */
	public void startAnimationThreadStuff(long delay) {
		if (mAnimator != null) {
			// The old animator is cancelled before it is replaced, so two animators never drive
			// mRotation at once.
			mAnimator.cancel();
		}
		mRotation = 0f;
		mAnimator = ValueAnimator.ofFloat(0f, 360f);
		mAnimator.setDuration(mAnimDuration);
		mAnimator.setStartDelay(delay);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		// Linear interpolation and endless repeat give one steady full turn every mAnimDuration
		// milliseconds.
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRotation = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}
}
