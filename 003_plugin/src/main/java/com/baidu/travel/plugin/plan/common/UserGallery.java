/*
 * Gallery that can step through its items on a timer and that moves one item per fling instead of
 * scrolling by velocity. startAutoScroll posts a delayed message to a handler; each time the
 * message arrives, the handler advances one item and posts the next message. A touch listener
 * pauses the timer while a finger is down and restarts it on release. stopAutoScroll and destroy
 * remove pending messages and the listener.
 */
package com.baidu.travel.plugin.plan.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.lang.ref.WeakReference;

public class UserGallery extends Gallery {
    private static final int SCROLL = 100;
    /**
     * Delay in milliseconds between automatic steps; startAutoScroll(int) replaces it.
     */
    private int mInterval = 5000;
    /**
     * The handler holds the gallery only through a weak reference, so delayed messages still
     * queued do not keep the view in memory.
     */
    private Handler mHandler = new MyHandler(this);
    private OnTouchListener touchListener;

    public UserGallery(Context context) {
        super(context);
    }

    public UserGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e1 != null && e2 != null && e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // When both events are null, as with timer steps, this yields a right d-pad key, so
        // automatic scrolling always moves forward.
        int kcode = isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
                : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(kcode, null);
        return true;
    }

    public void stopAutoScroll() {
        cancelScrollMessage();
        setOnTouchListener(null);
        touchListener = null;
    }

    public void startAutoScroll(int interval) {
        this.mInterval = interval;
        startAutoScroll();
    }

    public void destroy() {
        stopAutoScroll();
        mHandler = null;
    }

    public void startAutoScroll() {
        // 无数据时，不做后面的处理
        if (getCount() == 0) {
            return;
        }

        if (touchListener == null) {
            touchListener = new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        // 按下
                        cancelScrollMessage();
                    } else if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {
                        // 释放
                        sendScrollMessage();
                    }
                    // Returning false lets the Gallery still handle the touch itself; the listener
                    // only pauses and restarts the timer.
                    return false;
                }
            };
            setOnTouchListener(touchListener);
        }

        sendScrollMessage();
    }

    private void sendScrollMessage() {
        // Removing any pending message first ensures at most one timer step is queued at a time.
        mHandler.removeMessages(SCROLL);

        int position = this.getSelectedItemPosition();

        Message msg = mHandler.obtainMessage(SCROLL, ++position, 0);
        mHandler.sendMessageDelayed(msg, mInterval);
    }

    private void cancelScrollMessage() {
        mHandler.removeMessages(SCROLL);
    }

    private static class MyHandler extends Handler {
        WeakReference<UserGallery> mWeakActivity;

        public MyHandler(UserGallery userGallery) {
            mWeakActivity = new WeakReference<UserGallery>(userGallery);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SCROLL:
                if (mWeakActivity != null && mWeakActivity.get() != null) {
                    // Null motion events make onFling act as a forward step; the next message is
                    // then queued, so scrolling continues until it is cancelled.
                    mWeakActivity.get().onFling(null, null, 0f, 0f);
                    mWeakActivity.get().sendScrollMessage();
                }
                break;
            default:
                break;
            }
        }
    }
}
