/*
 * Changes only the detach hook. When the parent's detach throws IllegalArgumentException, the
 * exception is swallowed and stopFlipping is still called, so automatic flipping ends even though
 * the parent's detach did not finish.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that survives being detached when its receiver was already unregistered: some
 * systems throw IllegalArgumentException from ViewFlipper.onDetachedFromWindow, which is ignored
 * here after stopping the flipping.
 */
public class SafeViewFlipper extends ViewFlipper {

	public SafeViewFlipper(Context context) {
		super(context);
	}

	public SafeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// Other exception types still propagate.
			stopFlipping();
		}
	}
}
