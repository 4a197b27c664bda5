package com.baidu.travel.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

    OnScrollChangeListener listener = null;

    boolean mIsTouching = false;

    int mTimeGap = 100;

    Handler mHandler = new ScrollPollHandler(this);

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
            case MotionEvent.ACTION_SCROLL:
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

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public boolean isScrollToBottom() {
        // True once the visible part's end reaches the full scroll range (all three in the list's
        // scrollbar units).
        return computeVerticalScrollOffset() + computeVerticalScrollExtent() >= computeVerticalScrollRange();
    }

    /**
     * Callbacks for ScrolledListView. Start and end come from its polling handler.
     */
    public interface OnScrollChangeListener {
        public void onScrollChange(int l, int t, int oldl, int oldt);

        public void onScrollEnd();

        public void onScrollStart();
    }

    /**
     * Polls the list's scroll position and turns the changes into onScrollStart and onScrollEnd calls.
     */
    static class ScrollPollHandler extends Handler {

        final ScrolledListView mListView;

        private boolean mScrolling = false;

        ScrollPollHandler(ScrolledListView listView) {
            mListView = listView;
        }

        @Override
        public void handleMessage(Message msg) {

            if (mListView.listener != null) {
                final long oldY = mListView.listPosition();
                switch (msg.what) {
                    case MSG_SCROLL:
                        // This is the position from the previous poll, compared with the current value to
                        // detect movement.
                        long y = ((Number) msg.obj).longValue();
                        // keep polling until the position stops changing after the touch ended
                        if (mListView.mIsTouching || y != oldY) {
                            // onScrollStart fires once per run of polls. mScrolling resets only after
                            // onScrollEnd.
                            if (!mScrolling) {
                                mListView.listener.onScrollStart();
                            }
                            mScrolling = true;
                            mListView.mHandler.sendMessageDelayed(
                                    mListView.mHandler.obtainMessage(MSG_SCROLL, oldY), mListView.mTimeGap);
                        } else {
                            mListView.listener.onScrollEnd();
                            mScrolling = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
