/*
 * Handles a tap on the first photo of a live row, where row i maps to index i*3 of the LiveShow
 * captured when the row was built. It logs an event for rows 0 to 2, which cover every row
 * updateLive builds, then opens LiveImageDetailActivity for that photo's id.
 */
package com.baidu.travel.activity;

import android.view.View;

import com.baidu.travel.model.LiveShow;
import com.baidu.travel.statistics.StatisticsV6Helper;

class LiveLeftClickListener implements View.OnClickListener {
    CurrentCityActivity activity;
    int row;
    LiveShow show;

    public LiveLeftClickListener(CurrentCityActivity activity, int row, LiveShow show) {
        this.activity = activity;
        this.row = row;
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        if ((row * 3) == 0) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页此刻香港1点击量_6.0");
        } else if ((row * 3) == 3) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页此刻香港4点击量_6.0");
        } else if ((row * 3) == 6) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页此刻香港7点击量_6.0");
        }
        // The scene id comes from activity.mDataMode at tap time, while the photo comes from the
        // captured LiveShow.
        LiveImageDetailActivity
                .start(activity, activity.mDataMode.scene_info.sid, show.list.get(row * 3).id);
    }
}
