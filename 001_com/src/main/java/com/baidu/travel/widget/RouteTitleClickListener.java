/*
 * Forwards a click on the routes card title to openOrderPage with 2.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * The title of the routes order card opens the discount routes page.
 */
class RouteTitleClickListener implements View.OnClickListener {
    final LiveAndOrderView view;

    RouteTitleClickListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openOrderPage(2);
    }
}
