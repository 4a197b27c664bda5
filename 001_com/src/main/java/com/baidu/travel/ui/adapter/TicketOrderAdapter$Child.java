package com.baidu.travel.ui.adapter;

import android.widget.TextView;

/**
 * Holds the views of one child ticket row and is kept as the row's tag.
 */
class TicketOrderAdapter$Child {
    final TicketOrderAdapter adapter;
    TextView tv;
    TextView tv_mod;
    TextView tv_policy;
    TextView tv_price;

    TicketOrderAdapter$Child(final TicketOrderAdapter ticketOrderAdapter) {
        this.adapter = ticketOrderAdapter;
    }
}
