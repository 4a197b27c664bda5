/*
 * Adds no behaviour to FrameLayout, only its three standard constructors, so it can be created in
 * code or inflated from XML with or without a style.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One screen of a Workspace.
 */
public class CellLayout extends FrameLayout {

	public CellLayout(Context context) {
		super(context);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
