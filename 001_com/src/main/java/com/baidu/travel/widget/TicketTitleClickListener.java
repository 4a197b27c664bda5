/*
 * Forwards a click on the tickets card title to openOrderPage with 0.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * The title of the tickets order card opens the ticket pages.
 */
class TicketTitleClickListener implements View.OnClickListener {
    final LiveAndOrderView view;

    TicketTitleClickListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openOrderPage(0);
    }
}
