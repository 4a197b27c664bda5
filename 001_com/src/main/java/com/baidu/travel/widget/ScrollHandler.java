/*
 * Drives auto-scrolling of the order pager. Each message 2 advances one page and reschedules
 * itself through scheduleAutoScroll.
 */
package com.baidu.travel.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 turns the order pager to its next page (after the last comes the first) and queues
 * the next turn.
 */
class ScrollHandler extends Handler {
    final LiveAndOrderView view;

    ScrollHandler(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Returns without rescheduling when auto-scroll is off or there is no pager or adapter,
        // which ends the cycle.
        if (msg.what != 2 || !view.autoScroll || view.viewPager == null || view.viewPager.getAdapter() == null) {
            return;
        }
        int count = view.viewPager.getAdapter().getCount();
        if (count > 1) {
            // Example: with 3 pages the pager goes 0, 1, 2, then back to 0.
            view.viewPager.setCurrentItem((view.viewPager.getCurrentItem() + 1) % count, true);
        }
        // Rescheduled even with a single page, so the cycle keeps running until auto-scroll is
        // turned off.
        view.scheduleAutoScroll();
    }
}
