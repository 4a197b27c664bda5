/*
 * Shows a NearSeasonVersionTwoFragment full screen for a sid. start() opens the plain view, while
 * startDetails() can also pass an stid and a flag that opens details directly.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.NearSeasonVersionTwoFragment;
import com.baidu.travel.util.SafeUtils;

public class NearPlayActivity extends BaseActivity {

    public static final String INTENT_SID = "intent_sid";
    /** 直接显示景点下景点详情 **/
    public static final String INTENT_DETIALS_SHOW = "intent_details_show";
    public static final String INTENT_STID = "intent_stid";

    public static void start(Context context, String sid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra(INTENT_SID, sid);
        intent.setClass(context, NearPlayActivity.class);
        context.startActivity(intent);
    }

    /**
     * isNewTask lets callers start this activity from a context that is not an activity.
     */
    public static void startDetails(Context context, String sid, String stid, boolean isNewTask) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra(INTENT_SID, sid);
        // With an empty stid, both detail extras are left out, so onCreate falls back to false and
        // null.
        if (!SafeUtils.safeStringEmpty(stid)) {
            intent.putExtra(INTENT_STID, stid);
            intent.putExtra(INTENT_DETIALS_SHOW, true);
        }
        if(isNewTask){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, NearPlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores it, which avoids adding it twice.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            NearSeasonVersionTwoFragment fragment = NearSeasonVersionTwoFragment.newInstance(
                    intent.getStringExtra(INTENT_SID),
                    intent.getBooleanExtra(INTENT_DETIALS_SHOW, false),
                    intent.getStringExtra(INTENT_STID));
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment).commitAllowingStateLoss();
            }
        }
    }
}
