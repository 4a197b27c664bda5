/*
 * Handles a tap on the middle photo of a live row, where row i maps to index i*3+1 of the LiveShow
 * captured when the row was built. It logs an event for indexes 1, 4 and 7, covering rows 0 to 2,
 * then opens LiveImageDetailActivity for that photo's id.
 */
package com.baidu.travel.activity;

import android.view.View;

import com.baidu.travel.model.LiveShow;
import com.baidu.travel.statistics.StatisticsV6Helper;

class LiveMiddleClickListener implements View.OnClickListener {
    CurrentCityActivity activity;
    int row;
    LiveShow show;

    public LiveMiddleClickListener(CurrentCityActivity activity, int row, LiveShow show) {
        this.activity = activity;
        this.row = row;
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        if ((row * 3 + 1) == 1) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页此刻香港2点击量_6.0");
        } else if ((row * 3 + 1) == 4) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页此刻香港5点击量_6.0");
        } else if ((row * 3 + 1) == 7) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页此刻香港8点击量_6.0");
        }
        // The scene id comes from activity.mDataMode at tap time, while the photo comes from the
        // captured LiveShow.
        LiveImageDetailActivity
                .start(activity, activity.mDataMode.scene_info.sid, show.list.get(row * 3 + 1).id);
    }
}
