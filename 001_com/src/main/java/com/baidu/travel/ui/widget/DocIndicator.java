/*
 * Measures and draws a centred row of dot drawables, one per page, with the current index in the
 * light image and the rest in the dark one. Dot size comes from dotWidth, or else from the light
 * image's intrinsic width, then the dark one's, and serves as both width and height. setTotal
 * remeasures, while setCurrent only redraws.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.travel.R;

/**
 * 一排圆点，指示当前是第几页：当前页用 lightImage，其余用 darkImage。
 */
public class DocIndicator extends View {

	private Drawable mLight;
	private Drawable mDark;
	/** 每个点的宽（高相同），0 表示用图片自身大小 */
	private int mDotWidth;
	/** 点与点之间的间距 */
	private int mPadding;
	private int mTotal;
	private int mCurrent;

	public DocIndicator(Context context) {
		this(context, null);
	}

	public DocIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DocIndicator);
		mLight = a.getDrawable(R.styleable.DocIndicator_lightImage);
		mDark = a.getDrawable(R.styleable.DocIndicator_darkImage);
		mDotWidth = a.getDimensionPixelSize(R.styleable.DocIndicator_dotWidth, 0);
		mTotal = a.getInt(R.styleable.DocIndicator_total, 0);
		mCurrent = a.getInt(R.styleable.DocIndicator_current, 0);
		mPadding = a.getDimensionPixelSize(R.styleable.DocIndicator_docpadding, 0);
		a.recycle();
	}

	public void setTotal(int total) {
		mTotal = total;
		requestLayout();
		invalidate();
	}

	public int getTotal() {
		return mTotal;
	}

	public void setCurrent(int current) {
		mCurrent = current;
		invalidate();
	}

	private int dotSize() {
		if (mDotWidth > 0) {
			return mDotWidth;
		}
		Drawable d = mLight != null ? mLight : mDark;
		// A negative intrinsic width, which a drawable reports when it has none, counts as 0.
		return d != null ? Math.max(d.getIntrinsicWidth(), 0) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int dot = dotSize();
		// Example: 5 dots of 10 with spacing 6 measure 5*10 + 4*6 = 74, plus horizontal padding.
		int w = mTotal > 0 ? mTotal * dot + (mTotal - 1) * mPadding : 0;
		w += getPaddingLeft() + getPaddingRight();
		int h = dot + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int dot = dotSize();
		if (mTotal <= 0 || dot <= 0) {
			return;
		}
		int content = mTotal * dot + (mTotal - 1) * mPadding;
		// The row is centred in the actual view size, which may differ from the measured content.
		int left = (getWidth() - content) / 2;
		int top = (getHeight() - dot) / 2;
		for (int i = 0; i < mTotal; i++) {
			// A current index outside 0..total-1 leaves every dot dark; a missing drawable leaves
			// a gap but still advances.
			Drawable d = i == mCurrent ? mLight : mDark;
			if (d != null) {
				d.setBounds(left, top, left + dot, top + dot);
				d.draw(canvas);
			}
			left += dot + mPadding;
		}
	}
}
