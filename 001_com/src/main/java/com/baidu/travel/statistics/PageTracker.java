/*
 * Forwards page start and end calls to PageStatistics, page views to its trackPage, and labelled
 * events to StatisticsHelper, holding no state of its own.
 */
package com.baidu.travel.statistics;

import android.app.Activity;

/**
 * Page tracking of the older screens; the work is PageStatistics'.
 */
public class PageTracker {

    public static void onPageStart(String page) {
        PageStatistics.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        PageStatistics.onPageEnd(page);
    }

    public static void onPageView(Activity activity, String page) {
        PageStatistics.trackPage(page);
    }

    public static void onEvent(String event, String label) {
        StatisticsHelper.onEvent(event, label);
    }
}
