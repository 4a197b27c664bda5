package com.baidu.travel.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * This ListView reports scroll start and end to a listener by polling its scroll position every
 * mTimeGap milliseconds.
 */
public class ScrolledListView extends ListView {

    private static String TAG = ScrolledListView.class.getName();
    
    private static final int MSG_SCROLL = -1234;

    ScrolledListView$OnScrollChangeListener listener = null;

    boolean mIsTouching = false;

    int mTimeGap = 100;

    Handler mHandler = new ScrolledListView$1(this);

    public ScrolledListView(Context context) {
        super(context);
    }

    public ScrolledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrolledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsTouching = false;
                break;
            case MotionEvent.ACTION_MOVE:
            // 8 is the value of MotionEvent.ACTION_SCROLL. It is compared against the unmasked
            // action.
            case 8:
                // Only the first move of a touch starts polling. After that the handler
                // reschedules itself.
                if (!mIsTouching) {
                    mIsTouching = true;
                    mHandler.removeMessages(MSG_SCROLL);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SCROLL, listPosition()), mTimeGap);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The first visible row and its top, packed in one value that changes whenever the list scrolls.
     */
    long listPosition() {
        View first = getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        return ((long) getFirstVisiblePosition() << 32) | (top & 0xffffffffL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once the listener is dropped, a pending poll does nothing, because the handler checks
        // for a listener first.
        listener = null;
        super.onDetachedFromWindow();
    }

    public void setOnScrollChangeListener(ScrolledListView$OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public boolean isScrollToBottom() {
        // True once the visible bottom reaches the full scroll range.
        return getScrollY() + getHeight() >= computeVerticalScrollRange();
    }

}
