package com.baidu.travel.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Polls the list's scroll position and turns the changes into onScrollStart and onScrollEnd calls.
 */
class ScrolledListView$1 extends Handler {

    final ScrolledListView mListView;

    private boolean mScrolling = false;

    ScrolledListView$1(ScrolledListView listView) {
        mListView = listView;
    }

    @Override
    public void handleMessage(Message msg) {

        if (mListView.listener != null) {
            final long oldY = mListView.listPosition();
            switch (msg.what) {
                case -1234:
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
                                mListView.mHandler.obtainMessage(-1234, oldY), mListView.mTimeGap);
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
