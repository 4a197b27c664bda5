/*
 * Gates the older screens' events behind three static switches, all on by default, and sends an
 * event through StatisticsHelper only while every switch is on. The overloads without a context
 * use the application context, the logEvent forms only call onEvent, and a page view becomes the
 * page-view event with page and label joined by a colon.
 */
package com.baidu.travel.statistics;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;

/**
 * Events of the older screens, sent through StatisticsHelper while enabled, active and online.
 */
public class Stats {

    private static boolean sEnabled = true;
    private static boolean sActive = true;
    private static boolean sOnline = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setActive(boolean active) {
        sActive = active;
    }

    public static void setOnlineMode(boolean online) {
        sOnline = online;
    }

    /**
     * All three flags must be true; turning any one off, for example with setOnlineMode(false),
     * silently drops every event until that flag is turned back on.
     */
    private static boolean sending() {
        return sEnabled && sActive && sOnline;
    }

    public static void onEvent(Context context, String event, String label) {
        if (sending()) {
            StatisticsHelper.onEvent(context, event, label);
        }
    }

    public static void onEvent(String event, String label) {
        onEvent(BaiduTravelApp.getContext(), event, label);
    }

    public static void logEvent(Context context, String event, String label) {
        onEvent(context, event, label);
    }

    public static void logEvent(String event, String label) {
        onEvent(event, label);
    }

    public static void onEventCount(Context context, String event, String label, int count) {
        if (sending()) {
            StatisticsHelper.onEvent(context, event, label, count);
        }
    }

    public static void onPageView(String page, String label) {
        onEvent(PageStatistics.EVENT_PAGE_VIEW, page + ":" + label);
    }
}
