package com.baidu.travel.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;

/**
 * Caches one row's views so getView looks them up only once per inflated row. It is stored as the
 * row view's tag.
 */
class ViewHolder {

    final SpecialTicketAdapter adapter;
    TextView titleTextView;
    TextView originalText;
    TextView discountText;
    TextView labelOne;
    TextView labelTwo;
    View shouldKonw;
    View bookView;
    View lineView;
    public AutoBreakLineViewGroup autoBreakLineViewGroup;
    public Button ticketWayBtn;
    public TextView ticketPromotionTv;


    ViewHolder(SpecialTicketAdapter adapter) {
        this.adapter = adapter;
    }

}
