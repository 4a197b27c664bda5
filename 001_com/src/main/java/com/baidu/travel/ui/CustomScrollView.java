/*
 * ScrollView subclass that keeps its Context and an int maxHeight, which both constructors set to
 * 50; setMaxHeight reads the screen density for positive values, and measuring is left to
 * ScrollView.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	private int maxHeight;
	private Context context;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		maxHeight = 50;
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		maxHeight = 50;
	}

	public void setMaxHeight(int maxHeight) {
		if (maxHeight > 0) {
			float density = context.getResources().getDisplayMetrics().density;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
