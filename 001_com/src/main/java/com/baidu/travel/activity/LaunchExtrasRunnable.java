/*
 * When run, passes the stored home activity and extras to
 * ChannelMessageHelper.startAgreementActivity, with false as its third argument.
 */
package com.baidu.travel.activity;

import android.os.Bundle;

import com.baidu.travel.manager.ChannelMessageHelper;

/**
 * Hands the launch extras (a push message, for one) on, as MainActivity does: the agreement
 * screen opens the page they ask for.
 */
class LaunchExtrasRunnable implements Runnable {
    final HomeActivity activity;
    final Bundle extras;

    LaunchExtrasRunnable(HomeActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public void run() {
        ChannelMessageHelper.startAgreementActivity(activity, extras, false);
    }
}
