package com.baidu.travel.ui.adapter;

import com.baidu.travel.model.RouteDetail;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.travel.model.RouteDetail.HeaderInfo;

/**
 * Cell for the route header. Its view fields are assigned in newItemView, which must run before
 * bindData.
 */
class RouteDetailAdapter$HeaderRow implements ICell {
    final RouteDetailAdapter adapter;
    private TextView tvHighLight;
    private TextView tvSummary;

    RouteDetailAdapter$HeaderRow(final RouteDetailAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public Object bindData(final Object object) {
        RouteDetail.HeaderInfo headerInfo = null;
        if (object != null) {
            headerInfo = (RouteDetail.HeaderInfo) object;
            // A null highlight hides its view. The summary is only replaced when non-null, so a
            // reused view can keep an earlier summary.
            if (headerInfo.routeHighLight != null) {
                this.tvHighLight.setVisibility(View.VISIBLE);
                this.tvHighLight.setText(headerInfo.routeHighLight);
            }
            else {
                this.tvHighLight.setVisibility(View.GONE);
            }
            if (headerInfo.routeSummary != null) {
                this.tvSummary.setText(headerInfo.routeSummary);
            }
        }
        return headerInfo;
    }

    @Override
    public View newItemView(final LayoutInflater layoutInflater) {
        View inflate = null;
        if (layoutInflater != null) {
            inflate = layoutInflater.inflate(2130969169, null, false);
            final ViewTreeObserver viewTreeObserver = inflate.getViewTreeObserver();
            if (viewTreeObserver != null) {
                // Registers one listener per inflated view to fix its height after the first
                // layout.
                viewTreeObserver.addOnGlobalLayoutListener(new RouteDetailAdapter$HeaderRow$1(this, inflate));
            }
            this.tvHighLight = (TextView) inflate.findViewById(2131626234);
            this.tvSummary = (TextView) inflate.findViewById(2131626235);
        }
        return inflate;
    }
}
