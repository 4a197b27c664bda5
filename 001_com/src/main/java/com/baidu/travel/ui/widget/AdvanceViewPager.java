/*
 * A ViewPager whose swiping can be switched off: while the flag is false, both onTouchEvent and
 * onInterceptTouchEvent return false, so the pager neither consumes nor intercepts gestures and
 * its children still receive them.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdvanceViewPager extends ViewPager {
	
	// 设置是否可滑动
	private boolean isPagingEnabled = true;

	public AdvanceViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.isPagingEnabled ? super.onTouchEvent(event) : false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.isPagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}
	
	public void setPagingEnabled(boolean b) {
		this.isPagingEnabled = b;
	}

}
