/*
 * Touch listener on the order pager. A press or drag stops auto-scrolling; a lift or cancel turns
 * it back on and queues the next turn.
 */
package com.baidu.travel.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Auto-scrolling pauses while a finger is on the order pages and resumes when it lifts.
 */
class OrderTouchListener implements View.OnTouchListener {
    final LiveAndOrderView view;

    OrderTouchListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                view.stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAutoScroll(true);
                view.scheduleAutoScroll();
                break;
        }
        // Returns false, so the pager still receives the touch and can be swiped.
        return false;
    }
}
