/*
 * Lays out children in rows from left to right, wrapping to a new row when the next child would
 * pass the usable width, with gaps from setSpacing. onMeasure and onLayout each apply the same
 * wrapping rule, so both must change together. GONE children are skipped by both and take no
 * space.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的容器：子View从左到右排列，一行放不下时换到下一行。
 * 子View之间的横向、纵向间距由 setSpacing 设置。
 */
public class AutoBreakLineViewGroup extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public AutoBreakLineViewGroup(Context context) {
		super(context);
	}

	public AutoBreakLineViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoBreakLineViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param horizontal 同一行子View之间的间距
	 * @param vertical 行与行之间的间距
	 */
	public void setSpacing(int horizontal, int vertical) {
		mHorizontalSpacing = horizontal;
		mVerticalSpacing = vertical;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit everything stays on one row; otherwise the limit is the width minus
		// horizontal padding.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		boolean firstLine = true;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The lineWidth > 0 test keeps a child wider than the limit on its own row instead of
			// leaving an empty row before it. Example: limit 100, spacing 10, children 40, 40, 40:
			// the first two make 90, the third would need 140, so it starts a new row.
			if (lineWidth > 0 && lineWidth + mHorizontalSpacing + cw > maxLineWidth) {
				// 换行
				height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
				firstLine = false;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		// Closes the last row, which the loop never closes; with no visible children both width
		// and height stay 0.
		if (lineWidth > 0) {
			height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		int w = usedWidth + getPaddingLeft() + getPaddingRight();
		int h = height + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The same test as onMeasure, with x already holding the trailing spacing, so x + cw >
			// maxRight matches lineWidth + spacing + cw > limit.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
