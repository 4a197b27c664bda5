/*
 * Handles a tap on the left cell of a restaurant row that CurrentCityActivity.updateUi builds,
 * where row i stands for list item i*2. At tap time it reads the activity's mDataMode, logs a slot
 * statistics event for items 0 and 2, and opens the POI detail page for that item's place_uid.
 */
package com.baidu.travel.activity;

import android.view.View;

import com.baidu.travel.statistics.StatisticsV6Helper;

class CaterLeftClickListener implements View.OnClickListener {
    CurrentCityActivity activity;
    int row;

    public CaterLeftClickListener(CurrentCityActivity activity, int row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (activity.mDataMode != null && activity.mDataMode.lbs_cater != null) {
            // Row 0 gives item 0 and row 1 gives item 2. updateUi builds only rows 0 and 1, so
            // these two branches cover every left cell it creates.
            if ((row * 2) == 0) {
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页附近餐厅1点击量_6.0");
            } else if ((row * 2) == 2) {
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页附近餐厅3点击量_6.0");
            }
            PoiDetailActivity
                    .startPoiActivity(activity, activity.mDataMode.lbs_cater.list.get(row * 2).place_uid, "",
                            activity.mDataMode.scene_info.sid,
                            true);
        }
    }
}
