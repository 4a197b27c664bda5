/*
 * Passes a context-bound event and label straight to StatisticsHelper, with no filtering.
 */
package com.baidu.travel.statistics;

import android.content.Context;

public class StatHelper {

    public static void onEvent(Context context, String event, String label) {
        StatisticsHelper.onEvent(context, event, label);
    }
}
