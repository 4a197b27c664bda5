/*
 * Handles a tap on one hotel row from CurrentCityActivity.updateUi, where index is the position in
 * hotel_book.list, from 0 to 2. It logs a per-position statistics event and opens the POI detail
 * page for that hotel's place_uid, reading activity.mDataMode at tap time.
 */
package com.baidu.travel.activity;

import android.view.View;

import com.baidu.travel.statistics.StatisticsV6Helper;

class HotelClickListener implements View.OnClickListener {
    CurrentCityActivity activity;
    int index;

    public HotelClickListener(CurrentCityActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index == 0) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门酒店1点击量_6.0");
        } else if (index == 1) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门酒店2点击量_6.0");
        } else if (index == 2) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门酒店3点击量_6.0");
        }
        // No null check is needed here only because updateUi attaches this listener after
        // mDataMode has loaded with a hotel list.
        PoiDetailActivity
                .startPoiActivity(activity, activity.mDataMode.hotel_book.list.get(index).place_uid, "",
                        activity.mDataMode.scene_info.sid, true);
    }
}
