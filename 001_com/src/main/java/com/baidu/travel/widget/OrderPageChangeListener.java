/*
 * Keeps the indicator dot in step with the pager: each selected page index is passed to
 * setCurrent.
 */
package com.baidu.travel.widget;

import android.support.v4.view.ViewPager;

/**
 * Moves the indicator dot with the order pages.
 */
class OrderPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final LiveAndOrderView view;

    OrderPageChangeListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int position) {
        // Without an indicator, page changes are ignored.
        if (view.indicator != null) {
            view.indicator.setCurrent(position);
        }
    }
}
