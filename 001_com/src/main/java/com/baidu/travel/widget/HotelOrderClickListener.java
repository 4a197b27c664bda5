/*
 * Click handler for a hotel in the order card: the view's tag must be a HotelOrderInfo, and its
 * xid opens the detail page.
 */
package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.model.SceneEventModel.HotelOrderInfo;

/**
 * A hotel in the order card (the view's tag) opens its detail page.
 */
class HotelOrderClickListener implements View.OnClickListener {
    final LiveAndOrderView view;

    HotelOrderClickListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof HotelOrderInfo) {
            HotelOrderInfo info = (HotelOrderInfo) v.getTag();
            // Uses the LiveAndOrderView's context and scene id, not those of the clicked view.
            PoiDetailActivity.startPoiActivity(view.context, info.xid, "", view.sceneId, true);
        }
    }
}
