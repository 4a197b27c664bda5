/*
 * Forwards a click on a ticket item to openOrderPage with 0, the same index the tickets card title
 * uses.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * A ticket in the order card opens the ticket pages of the scene.
 */
class TicketOrderClickListener implements View.OnClickListener {
    final LiveAndOrderView view;

    TicketOrderClickListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openOrderPage(0);
    }
}
