/*
 * Reports raw scroll offsets to a listener and derives scroll start and end events by polling. A
 * touch move or scroll action posts a message holding the current scrollY. Each time that message
 * is handled, scrollDelay milliseconds later, the handler compares the stored offset with the
 * current one. The scroll counts as finished only when the finger has lifted and the offset did
 * not change over one delay, which also covers flings that continue after release.
 */
package com.baidu.travel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.baidu.travel.util.CompatibilityUtils;

public class SceneOverViewScrollView extends ScrollView {
    private static String className = SceneOverViewScrollView.class.getName();

    public SceneOverViewScrollView(Context context) {
        super(context);

    }

    public SceneOverViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneOverViewScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChange(l, t, oldl, oldt);
        }
    }
    @SuppressLint("NewApi")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(CompatibilityUtils.hasGingerbread()){
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Clearing the listener on detach stops the offset callbacks and ends the polling loop at its
     * next message, because the handler checks for null first.
     */
    @Override
    protected void onDetachedFromWindow() {
        scrollListener=null;
        super.onDetachedFromWindow();
    }

    public interface OnScrollChangeListener {
        public void onScrollChange(int leftnow, int topnow, int leftprev, int topprev);

        public void onScrollEnd();

        public void onScrollStart();
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    OnScrollChangeListener scrollListener = null;
    boolean scrolling = false;
    /**
     * Polling interval in milliseconds, changed through setTimeGap.
     */
    int scrollDelay = 100;

    public void setTimeGap(int timegap) {
        this.scrollDelay = timegap;
    }

    Handler scrollHandler = new Handler() {
        private boolean started = false;

        @Override
        public void handleMessage(Message msg) {
            if (scrollListener != null) {
                int top = getScrollY();
                switch (msg.what) {
                    case -1234:
                        int towned = (Integer) msg.obj;
                        // Example with a 100 ms delay: the finger lifts at y 500 during a fling,
                        // and the following samples read 620, then 680, then 680 again. Only the
                        // last sample, which equals its stored value, fires onScrollEnd.
                        if (!scrolling && towned == top) {//end
                            scrollListener.onScrollEnd();
                            started = false;
                        } else {
                            // started makes onScrollStart fire once per polling cycle, on the
                            // first handled message rather than at the touch itself.
                            if (!started) {
                                scrollListener.onScrollStart();
                            }
                            started = true;
                            Message message = scrollHandler.obtainMessage(-1234, top);
                            scrollHandler.sendMessageDelayed(message, scrollDelay);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrolling = false;
                break;
            case MotionEvent.ACTION_SCROLL:
            case MotionEvent.ACTION_MOVE:
                // Only the first move of a gesture starts polling. Pending messages are removed
                // first, so only one polling loop runs at a time.
                if (!scrolling) {
                    scrolling = true;
                    scrollHandler.removeMessages(-1234);
                    Message message = scrollHandler.obtainMessage(-1234, getScrollY());
                    scrollHandler.sendMessageDelayed(message, scrollDelay);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
