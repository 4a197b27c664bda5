/*
 * A list view that acts as its own scroll listener and turns scroll callbacks into edge events.
 * onScroll works out whether the last row is visible and reports each change of that flag.
 * onScrollStateChanged reports a stop while the flag is set.
 */
package com.baidu.travel.menudrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list of a DoubleLayer's bottom layer. It tells its OnYNoScrolledListener when its last row
 * comes into view (onBottom), when a scroll stops there (onBottomComplete) and when it scrolls
 * away from the end (onScrolled).
 */
public class DoubleLayerListView extends ListView implements AbsListView.OnScrollListener {
	private OnYNoScrolledListener mListener;
	private DoubleLayer mDoubleLayer;
	/**
	 * Whether the last row was visible at the previous onScroll.
	 */
	private boolean mAtBottom;

	public DoubleLayerListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public DoubleLayerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnYNoScrolledListener(OnYNoScrolledListener listener) {
		mListener = listener;
	}

	public void setDoubleLayer(DoubleLayer layer) {
		mDoubleLayer = layer;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling that ends at the bottom gives onBottom while still moving and onBottomComplete
		// when it stops.
		if (scrollState == SCROLL_STATE_IDLE && mAtBottom && mListener != null) {
			mListener.onBottomComplete();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// False for an empty list or one that fits on screen. With 20 rows and 8 visible from row
		// 12, 12 + 8 = 20 counts as the bottom; 5 rows all visible does not.
		boolean atBottom = totalItemCount > 0 && visibleItemCount < totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		// Only transitions are reported, so repeated scrolls at the bottom send nothing.
		if (atBottom != mAtBottom && mListener != null) {
			if (atBottom) {
				mListener.onBottom();
			} else {
				mListener.onScrolled();
			}
		}
		mAtBottom = atBottom;
	}
}
