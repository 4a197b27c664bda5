/*
 * Handles a tap on the right cell of a restaurant row from CurrentCityActivity.updateUi, where row
 * i stands for list item i*2+1. At tap time it reads the activity's mDataMode, logs a slot
 * statistics event for items 1 and 3, and opens the POI detail page for that item's place_uid.
 */
package com.baidu.travel.activity;

import android.view.View;

import com.baidu.travel.statistics.StatisticsV6Helper;

class CaterRightClickListener implements View.OnClickListener {
    CurrentCityActivity activity;
    int row;

    public CaterRightClickListener(CurrentCityActivity activity, int row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (activity.mDataMode != null && activity.mDataMode.lbs_cater != null) {
            // Row 0 gives item 1 and row 1 gives item 3. updateUi attaches this listener only when
            // that item exists, so the list index is within range when the model is unchanged.
            if ((row * 2 + 1) == 1) {
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页附近餐厅2点击量_6.0");
            } else if ((row * 2 + 1) == 3) {
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页附近餐厅4点击量_6.0");
            }
            PoiDetailActivity
                    .startPoiActivity(activity, activity.mDataMode.lbs_cater.list.get(row * 2 + 1).place_uid, "",
                            activity.mDataMode.scene_info.sid,
                            true);
        }
    }
}
