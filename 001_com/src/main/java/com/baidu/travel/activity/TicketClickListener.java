/*
 * Handles a tap on a ticket row's body. The tag that updateUi set carries the ticket item, and
 * index is its position from 0 to 2, used only to choose the statistics event. A closeLoop of 1
 * stores the activity's sid as bid in closeLoopInfo and opens the in-app order form with the
 * item's promotion. Otherwise, when a mobile web booking URL exists and the network check passes,
 * that URL opens in a web view.
 */
package com.baidu.travel.activity;

import android.text.TextUtils;
import android.view.View;

import com.baidu.travel.model.CurrentCityMode;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.util.DialogUtils;

class TicketClickListener implements View.OnClickListener {
    CurrentCityActivity activity;
    int index;

    public TicketClickListener(CurrentCityActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof CurrentCityMode.CurrentCityTicketItem) {
            if (index == 0) {
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门门票1点击量_6.0");
            } else if (index == 1) {
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门门票2点击量_6.0");
            } else if (index == 2) {
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门门票3点击量_6.0");
            }
            CurrentCityMode.CurrentCityTicketItem item = (CurrentCityMode.CurrentCityTicketItem) v.getTag();
            // Only the value 1 takes the in-app path. Any other value falls through to the web URL
            // check.
            if (item.closeLoop == 1) {
                item.closeLoopInfo.setBid(activity.mSid);
                OrderInputActivity.startForCurrentCity(activity, item, item.promotion);
            } else if (!TextUtils.isEmpty(item.bookUrlMobWeb) && DialogUtils.checkNetWorkWithToast()) {
                WebViewActivity.startQunarOder(activity, item.bookUrlMobWeb);
            }
        }
    }
}
