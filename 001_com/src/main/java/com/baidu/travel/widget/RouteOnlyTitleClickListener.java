/*
 * Forwards a click on the title of the route-only card to openOrderPage with 2, the index the
 * routes card title also uses.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * The title of the route-only order card opens the discount routes page.
 */
class RouteOnlyTitleClickListener implements View.OnClickListener {
    final LiveAndOrderView view;

    RouteOnlyTitleClickListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openOrderPage(2);
    }
}
