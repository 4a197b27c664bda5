/*
 * When swiping is disabled, both the intercept method and the touch method return false without
 * reaching ViewPager. Drags then go to children or parents, and pages change only from code.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手势滑动的ViewPager：setSwipeEnable(false) 后只能用 setCurrentItem 翻页。
 */
public class CustomViewPager extends ViewPager {

	private boolean mSwipeEnable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeEnable(boolean enable) {
		mSwipeEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mSwipeEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mSwipeEnable && super.onTouchEvent(ev);
	}
}
