/*
 * Forwards events to StatisticsHelper, with or without a Context, and adds nothing of its own.
 */
package com.baidu.travel.statistics;

import android.content.Context;

public class EventStatistics {

    public static void onEvent(Context context, String event, String label) {
        StatisticsHelper.onEvent(context, event, label);
    }

    public static void onEvent(String event, String label) {
        StatisticsHelper.onEvent(event, label);
    }
}
