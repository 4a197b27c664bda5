/*
 * Image view that greys itself while pressed, laying a half-transparent grey color filter over the
 * image and clearing it on release or cancel.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class FilterImageView extends ImageView {

	public FilterImageView(Context context) {
		this(context, null);
	}

	public FilterImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setColorFilter(Color.argb(128, 0x88, 0x88, 0x88));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing also removes any color filter that other code has set.
			clearColorFilter();
			invalidate();
			break;

		}

		// The event still goes to ImageView, so click handling is unchanged.
		return super.onTouchEvent(event);
	}
}
