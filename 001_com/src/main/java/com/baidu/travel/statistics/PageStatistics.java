/*
 * Records page views and the seconds spent on a page by page name. onPageStart stores a start time
 * and sends a view, and onPageEnd sends the duration and forgets the start.
 */
package com.baidu.travel.statistics;

import com.baidu.travel.BaiduTravelApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Page views and the time spent on a page, sent as events of StatisticsHelper: the page name is
 * the label, and onPageEnd sends the seconds since onPageStart.
 */
public class PageStatistics {

    public static final String EVENT_PAGE_VIEW = "page_view";
    public static final String EVENT_PAGE_DURATION = "page_duration";

    /**
     * Keyed by page name, so two pages open with the same name share one entry.
     */
    private static final Map<String, Long> sPageStarts = new HashMap<String, Long>();

    public static void onPageStart(String page) {
        if (page == null) {
            return;
        }
        synchronized (sPageStarts) {
            // A second start before the end overwrites the time, and the duration then counts from
            // the later start.
            sPageStarts.put(page, System.currentTimeMillis());
        }
        StatisticsHelper.onEvent(EVENT_PAGE_VIEW, page);
    }

    public static void onPageEnd(String page) {
        if (page == null) {
            return;
        }
        Long start;
        synchronized (sPageStarts) {
            // Removed, not read, so a second onPageEnd sends nothing; an end with no start also
            // sends nothing.
            start = sPageStarts.remove(page);
        }
        if (start != null) {
            // Started at 10000 ms and ended at 12999 ms gives 2999 / 1000 = 2 seconds; the
            // remainder is dropped.
            int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
            StatisticsHelper.onEvent(BaiduTravelApp.getContext(), EVENT_PAGE_DURATION, page, seconds);
        }
    }

    /**
     * Sends a view without starting a timer, so a later onPageEnd for this page sends no duration.
     */
    public static void trackPage(String page) {
        StatisticsHelper.onEvent(EVENT_PAGE_VIEW, page);
    }

    public static void record(String page) {
        trackPage(page);
    }

    public static void onEvent(String event, String label) {
        StatisticsHelper.onEvent(event, label);
    }
}
