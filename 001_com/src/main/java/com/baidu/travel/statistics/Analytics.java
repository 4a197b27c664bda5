/*
 * Each method passes its name to PageStatistics, so every pair of calls is one page view plus one
 * duration event.
 */
package com.baidu.travel.statistics;

/**
 * Timing of pages and steps: begin/end and startTiming/stopTiming send the seconds between the
 * two calls of the same name.
 */
public class Analytics {

    public static void begin(String name) {
        PageStatistics.onPageStart(name);
    }

    public static void end(String name) {
        PageStatistics.onPageEnd(name);
    }

    /**
     * The same as end.
     */
    public static void endPage(String name) {
        PageStatistics.onPageEnd(name);
    }

    /**
     * Goes through onPageStart, so starting a timing also sends a page view.
     */
    public static void startTiming(String name) {
        PageStatistics.onPageStart(name);
    }

    /**
     * Sends nothing unless startTiming or begin was called with the same name first.
     */
    public static void stopTiming(String name) {
        PageStatistics.onPageEnd(name);
    }
}
