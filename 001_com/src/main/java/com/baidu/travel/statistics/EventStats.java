/*
 * Forwards events and activity resume and pause calls to StatisticsHelper unchanged.
 */
package com.baidu.travel.statistics;

import android.app.Activity;

/**
 * Events and the activity sessions of the statistics service.
 */
public class EventStats {

    public static void onEvent(String event, String label) {
        StatisticsHelper.onEvent(event, label);
    }

    public static void onResume(Activity activity) {
        StatisticsHelper.onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        StatisticsHelper.onActivityPause(activity);
    }
}
