/*
 * Holds a list of progress records whose counters are volatile, so writes made on one thread are
 * visible to readers on other threads.
 */
package com.baidu.travel.model;

import java.util.ArrayList;
import java.util.List;

public class ProgressTable {
    public List<Progress> statusList = new ArrayList<Progress>();

    public static class Progress {
        public String ptid;
        public volatile int totalCount;
        public volatile int progress;
    }
}
