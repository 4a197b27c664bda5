/*
 * Forwards a click on the hotels card title to openOrderPage with 1, where the ticket listeners
 * pass 0 and the route listeners 2.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * The title of the hotels order card opens the hotel list (poi type 3).
 */
class HotelTitleClickListener implements View.OnClickListener {
    final LiveAndOrderView view;

    HotelTitleClickListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openOrderPage(1);
    }
}
