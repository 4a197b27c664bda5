/*
 * A RelativeLayout that tells one registered OnResizeListener about every size change, after the
 * framework's own handling; layout and measuring just delegate to the superclass.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {
	
	@SuppressWarnings("unused")
	private static final String TAG = "ResizeRelativeLayout";
	
	public static interface OnResizeListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}
	
	private OnResizeListener mListener;
	
	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the notifications.
	 */
	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
