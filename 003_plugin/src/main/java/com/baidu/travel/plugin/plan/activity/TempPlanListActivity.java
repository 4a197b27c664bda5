/*
 * Opens the plan list as a plugin activity whose whole content area is a TempPlanListFragment, and
 * hands the launching intent's extras to that fragment as its arguments. The static starter builds
 * a DLIntent for the plugin package and lets the plugin manager launch the activity.
 */
package com.baidu.travel.plugin.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.plugin.plan.fragment.TempPlanListFragment;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

public class TempPlanListActivity extends DLBasePluginFragmentActivity{
    
    public static void startTempPlanListActivity(Context context) {
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan", 
                TempPlanListActivity.class);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when there is no intent, so the fragment is then created with no arguments.
        Bundle data = null;
        Intent intent = that.getIntent();
        if (intent != null) {
            data = intent.getExtras();
        }
        Fragment fragment = Fragment.instantiate(that, TempPlanListFragment.class.getName(), data);

        // 添加fragment时使用commitAllowingStateLoss()
        if(savedInstanceState == null && !fragment.isAdded()){
            // Runs only on a first creation, because after recreation the fragment manager
            // restores the earlier fragment itself.
            that.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, null).commitAllowingStateLoss();
        } 
    }
}
