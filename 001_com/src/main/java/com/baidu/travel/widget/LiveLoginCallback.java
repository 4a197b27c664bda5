/*
 * Runnable run after sign-in. It reads the view's context, sceneId and orderType when it runs, not
 * when it is built, so later changes to them are used.
 */
package com.baidu.travel.widget;

import com.baidu.travel.activity.LiveShowActivity;

/**
 * Once the user is signed in, opens the live show of the view's scene.
 */
class LiveLoginCallback implements Runnable {
    final LiveAndOrderView view;

    LiveLoginCallback(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LiveShowActivity.start(view.context, view.sceneId, view.orderType, null);
    }
}
