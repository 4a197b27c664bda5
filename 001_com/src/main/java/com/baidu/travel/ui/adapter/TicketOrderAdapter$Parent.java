package com.baidu.travel.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one group ticket row and is kept as the row's tag.
 */
class TicketOrderAdapter$Parent {
    final TicketOrderAdapter adapter;
    ImageView iv;
    TextView oldPriceTV;
    TextView priceTV;
    TextView tv;

    TicketOrderAdapter$Parent(final TicketOrderAdapter ticketOrderAdapter) {
        this.adapter = ticketOrderAdapter;
    }
}
