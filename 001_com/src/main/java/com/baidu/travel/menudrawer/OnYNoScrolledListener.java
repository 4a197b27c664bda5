/*
 * Callbacks for a DoubleLayerListView's bottom edge; only transitions are sent, so onBottom and
 * onScrolled alternate.
 */
package com.baidu.travel.menudrawer;

/**
 * Told by a DoubleLayerListView when its end comes into view, when a scroll stops there, and when
 * it scrolls anywhere else.
 */
public interface OnYNoScrolledListener {
	void onBottom();

	void onBottomComplete();

	void onScrolled();
}
