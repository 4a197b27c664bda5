package com.baidu.travel.ui.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;

/**
 * Views of one row, filled in getView. A new one is made per row and is not kept on the view.
 * <p>
 * For {@link SpecialTicketAdapter}: caches one row's views so getView looks them up only once per inflated row. It is stored as the
 * row view's tag.
 */
class ViewHolder {

	TextView poi_tv, type_tv, day_tv;

	View poi_view, day_btn, new_view, delete;

	View divider,drag_img;

	final BaseAdapter adapter;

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

	ViewHolder(PlanScenceAdapter adapter) {
		this.adapter = adapter;
	}

    ViewHolder(SpecialTicketAdapter adapter) {
        this.adapter = adapter;
    }
}
