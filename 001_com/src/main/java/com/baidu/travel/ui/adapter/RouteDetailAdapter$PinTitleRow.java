package com.baidu.travel.ui.adapter;

import com.baidu.travel.model.RouteDetail;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.model.RouteDetail.Pin;

/**
 * Cell for a day pin. tvTitle is set in newItemView, so that call must come first.
 */
class RouteDetailAdapter$PinTitleRow implements ICell {
    final RouteDetailAdapter adapter;
    private TextView tvTitle;

    RouteDetailAdapter$PinTitleRow(final RouteDetailAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public Object bindData(final Object object) {
        RouteDetail.Pin pin = null;
        if (object != null) {
            pin = (RouteDetail.Pin)object;
            // A null day keeps the previous title on a reused view.
            if (pin.day != null) {
                this.tvTitle.setText(pin.day);
            }
        }
        return pin;
    }

    @Override
    public View newItemView(final LayoutInflater layoutInflater) {
        View inflate = null;
        if (layoutInflater != null) {
            inflate = layoutInflater.inflate(2130969172, null, false);
            this.tvTitle = (TextView)inflate.findViewById(2131626238);
        }
        return inflate;
    }
}
