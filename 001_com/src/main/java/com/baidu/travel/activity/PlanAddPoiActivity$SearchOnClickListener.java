package com.baidu.travel.activity;

import android.app.Activity;
import android.view.View;

import com.baidu.travel.statistics.StatisticsV5Helper;

/**
 * Opens search in zone "hotel" for type 3 and "cater" for every other type. mType, mSid and mSname
 * are read at click time, so city changes take effect.
 */
class PlanAddPoiActivity$SearchOnClickListener implements View.OnClickListener {

    private Activity mContext;
    private final PlanAddPoiActivity activity;

    PlanAddPoiActivity$SearchOnClickListener(PlanAddPoiActivity activity, Activity context) {
        this.activity = activity;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (activity.mType) {
            case 2:
                StatisticsV5Helper.onEvent("V5_1_add_restaurant", "搜索点击量");
                break;
            case 3:
                StatisticsV5Helper.onEvent("V5_1_add_hotel", "搜索点击量");
                break;
        }
        if (activity.mFilterWidget != null) {
            activity.mFilterWidget.collapse();
        }
        String zone = activity.mType == 3 ? "hotel" : "cater";
        SearchMoreActivity.startSearchMoreActivity(activity, zone, activity.mSid, activity.mSname, true, 2);
    }
}
