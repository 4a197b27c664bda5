/*
 * Grid view that measures to its full content height, so every row is laid out instead of
 * scrolled; the width spec passes through unchanged.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AdaptiveGridView extends GridView {

	public AdaptiveGridView(Context context) {
		super(context);
	}

	public AdaptiveGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptiveGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in the size bits a MeasureSpec can hold, and AT_MOST lets GridView
		// grow to fit all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
