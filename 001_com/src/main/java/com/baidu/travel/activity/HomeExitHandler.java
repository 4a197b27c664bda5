/*
 * Clears HomeActivity.exitPending when a message with what equal to 2 arrives; every other message
 * is ignored.
 */
package com.baidu.travel.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 comes two seconds after the first back press: the next press starts over.
 */
class HomeExitHandler extends Handler {
    final HomeActivity activity;

    HomeExitHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            activity.exitPending = false;
        }
    }
}
