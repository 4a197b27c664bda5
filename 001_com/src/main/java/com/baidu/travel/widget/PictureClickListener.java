/*
 * Forwards a click on a live picture to openLiveShow of the LiveAndOrderView.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * A live picture opens the live show, as the live title does.
 */
class PictureClickListener implements View.OnClickListener {
    final LiveAndOrderView view;

    PictureClickListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openLiveShow();
    }
}
