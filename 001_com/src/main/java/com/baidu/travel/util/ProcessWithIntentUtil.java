/*
 * Relays an external query intent into the app. An incoming intent is accepted only if its action
 * is QUERY_INTNET. It is then copied into a new intent aimed at the activity class named in its
 * "class" extra within TRAVEL_PACKAGE_NAME, or at DEFAEL_ACTIVITY when none is given. All extras
 * are carried over, and a "type" extra equal to PLAN redirects the intent to PlanDetailActivity.
 * The target is started for a result with REQUEST_CODE.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.content.Intent;

import com.baidu.travel.activity.PlanDetailActivity;

public class ProcessWithIntentUtil {

    public final static String QUERY_INTNET = "com.baidu.travel.openintent.query";

    // key for class name
    public final static String KEY_CLASS = "class";

    public final static String PLAN = "plan";

    public static final String DEFAEL_ACTIVITY = "com.baidu.travel.activity.SceneOverviewActivity";

    public static final int REQUEST_CODE = 10000;

    public static final int RESULT_CODE = 10010;

    public static final String TRAVEL_PACKAGE_NAME = "com.baidu.travel";

    /**
     * Check the Content of the Intent
     * 
     * @param intent
     * @return true if verification is successful
     */
    public static boolean checkIntent(final Intent intent) {
        // Only the action is checked; extras are not looked at. A null intent throws here, so
        // callers go through the null check in processWithIntent.
        if (QUERY_INTNET.equals(intent.getAction())) {
            // intent action is ok
            return true;
        } else {
            // intent action is not ok
            return false;
        }
    }

    /**
     * 
     * Process intent request and jump to activity
     * 
     * @param activity
     * @param intent
     */
    public static void processWithIntent(final Activity activity, final Intent intent) {
        if (activity == null || intent == null) {
            return;
        }

        boolean l_ifOk = checkIntent(intent);
        if (l_ifOk) {
            Intent l_intent = new Intent();
            // get class name
            String l_className = intent.getStringExtra(KEY_CLASS);

            // An absent or empty class extra falls back to DEFAEL_ACTIVITY.
            if (StringUtils.isEmpty(l_className)) {
                l_className = DEFAEL_ACTIVITY;
            }
            l_intent.setClassName(TRAVEL_PACKAGE_NAME, l_className);

            // set action
            l_intent.setAction(QUERY_INTNET);

            // add all extra data in the intent
            if (intent.getExtras() != null) {
                l_intent.putExtras(intent.getExtras());
            }

            // if send intent to plan, then return result on this activity
            // and then open plan detail
            if (PLAN.equals(l_intent.getStringExtra("type"))) {
                // "type" is read from the copied extras. setClass replaces the component chosen
                // above, while the action and extras stay.
                l_intent.setClass(activity, PlanDetailActivity.class);
            }
            // start activity
            try {
                // Failures to start, such as an unknown class name, are logged and otherwise
                // ignored.
                activity.startActivityForResult(l_intent, REQUEST_CODE);
            } catch (Exception e) {
                LogUtil.e("processWithIntent", e.toString());
            }
        }
    }
}
