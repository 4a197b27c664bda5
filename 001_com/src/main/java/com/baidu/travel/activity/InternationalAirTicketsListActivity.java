/*
 * Opens the international ticket list for a chosen route and date, hosting
 * InternationalAirTicketsListFragment in the window's content area. start checks the inputs and
 * either shows a toast for the first missing field or launches with five extras. onCreate reads
 * those extras back and passes them to the fragment.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.InternationalAirTicketsListFragment;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;

/**
 * 国际机票列表页
 */
public class InternationalAirTicketsListActivity extends BaseActivity {

    public static void start(Context context, String startSid, String destSid, String startDate,
            String startSname, String destSname) {
        // A null context with every field filled starts nothing and shows no toast; the city names
        // are never checked and may be null.
        if (context == null || SafeUtils.safeStringEmpty(startSid)
                || SafeUtils.safeStringEmpty(destSid) || SafeUtils.safeStringEmpty(startDate)) {
            // Fields are checked in the order origin, destination, date, so only the first missing
            // one is reported.
            if (SafeUtils.safeStringEmpty(startSid)) {
                DialogUtils.showToast("请选择出发城市");
            } else if (SafeUtils.safeStringEmpty(destSid)) {
                DialogUtils.showToast("请选择到达城市");
            } else if (SafeUtils.safeStringEmpty(startDate)) {
                DialogUtils.showToast("请选择出发日期");
            }
        } else {
            context.startActivity(new Intent().setClass(context,
                    InternationalAirTicketsListActivity.class).putExtra("start_sid", startSid)
                    .putExtra("dest_sid", destSid).putExtra("start_date", startDate)
                    .putExtra("start_sname", startSname).putExtra("dest_sname", destSname));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String start_sid = intent.getStringExtra("start_sid");
        String dest_sid = intent.getStringExtra("dest_sid");
        String start_date = intent.getStringExtra("start_date");
        String start_sname = intent.getStringExtra("start_sname");
        String dest_sname = intent.getStringExtra("dest_sname");

        // There is no setContentView; replace puts the fragment into the system content container,
        // and replace avoids stacking a second copy when onCreate runs again.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, InternationalAirTicketsListFragment.newInstance(start_sid, dest_sid, start_date, start_sname, dest_sname))
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both statistics calls run on every resume, not only on first creation.
        LvStatistics.getInstance().logSrc(this, "get_there_plane_result");
        StatisticsV5Helper.onEvent("foreign_ticket_page", "机票报价列表PV");
    }

}
