/*
 * Starts screens of the plan plugin through the shared plugin manager and passes parameters as
 * intent extras. Several entry points open one generic host activity and name the fragment it
 * should show in an extra, while others target a dedicated activity. Destination lists travel as a
 * Gson-serialized JSON string. The for-result variants take an Activity so the chosen request code
 * comes back to that activity's result callback.
 */
package com.baidu.travel.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.travel.model.PlanSelectDestination.DestinationItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.List;

public class PlanPlugin {
    public static void startScheduleTrip(Context context) {
        DLPluginManager pm = DLPluginManager.getInstance(context);
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
                "com.baidu.travel.plugin.plan.common.CommonFragmentActivity");
        // Names the fragment for the generic host activity; unlike the for-result entry, this path
        // sets from_home rather than start_for_result.
        intent.putExtra("fragment_name", "com.baidu.travel.plugin.plan.SheduleTripFragment");
        intent.putExtra("from_home", true);
        pm.startPluginActivity(context, intent);
    }
    
    public static void startPlanCreate(Context context, String sname, String sid) {
        // A null context launches nothing.
        if (context != null) {
            // An empty city name or id falls back to the plain schedule screen with no destination
            // preset.
            if (SafeUtils.safeStringEmpty(sname) || SafeUtils.safeStringEmpty(sid)) {
                startScheduleTrip(context);
            } else {
                List<DestinationItem> list = new ArrayList<DestinationItem>();
                DestinationItem item = new DestinationItem();
                item.sid = sid;
                item.sname = sname;
                list.add(item);
                Gson gson = new Gson();
                DLPluginManager pm = DLPluginManager.getInstance(context);
                // For sid "s1" and sname "Hangzhou", this gives a one-element JSON array whose
                // object carries those two values.
                String jsonStr = gson.toJson(list).toString();
                DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
                        "com.baidu.travel.plugin.plan.PlanCreateActivity");
                intent.putExtra("destination_items", jsonStr);
                pm.startPluginActivity(context, intent);
            }
        }
    }
    
    public static void startScheduleTripForResult(Activity activity, boolean fromHotel, int requestCode, ArrayList<DestinationItem> items) {
        if (activity != null) {
            DLPluginManager pm = DLPluginManager.getInstance(activity);
            DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
                    "com.baidu.travel.plugin.plan.common.CommonFragmentActivity");
            intent.putExtra("fragment_name", "com.baidu.travel.plugin.plan.SheduleTripFragment");
            intent.putExtra("start_for_result", true);
            intent.putExtra("start_from_hotel", fromHotel);
            Gson gson = new Gson();
            // With a null list, as the three-argument overload passes, Gson writes the text null
            // instead of an array.
            intent.putExtra("destination_items", gson.toJson(items).toString());
            pm.startPluginActivityForResult(activity, intent, requestCode);
        }
    }
    
    /**
     * Convenience form for callers that have no destinations to preset.
     */
    public static void startScheduleTripForResult(Activity activity, boolean fromHotel, int requestCode) {
        startScheduleTripForResult(activity, fromHotel, requestCode, null);
    }
    
    public static void openPlanDetailEdit(Context context, String planId, boolean isManual) {
        Bundle bundle = new Bundle();
        bundle.putString("plan_id", planId);
        // is_manual is added only when true, so a false value leaves the key absent rather than
        // stored as false.
        if(isManual) {
            bundle.putBoolean("is_manual", isManual);
        }
        DLPluginManager pm = DLPluginManager.getInstance(context);
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
                "com.baidu.travel.plugin.plan.common.CommonFragmentActivity");
        intent.putExtra("fragment_name", "com.baidu.travel.plugin.plan.fragment.PlanDetailEditFragment");
        // The plan id and the optional flag travel nested in one Bundle under _bundle, not as
        // top-level extras.
        intent.putExtra("_bundle", bundle);
        pm.startPluginActivity(context, intent);
        
        // The page-view event is recorded on every call, after the launch request.
        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】编辑行程页面PV");
    }
    
    
    public static void openTempPlanList(Context context) {
        DLPluginManager pm = DLPluginManager.getInstance(context);
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
                "com.baidu.travel.plugin.plan.activity.TempPlanListActivity");
        pm.startPluginActivity(context, intent);
    }

}
