package com.baidu.travel.ui.widget;

/**
 * Callbacks for ScrolledListView. Start and end come from its polling handler.
 */
public interface ScrolledListView$OnScrollChangeListener {
    public void onScrollChange(int l, int t, int oldl, int oldt);

    public void onScrollEnd();

    public void onScrollStart();
}
