// Stand-in for the map SDK's MKLine (com.baidu.mapapi.search): one bus or subway line of a transit plan.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKLine {

    private final String title;
    private final GeoPoint start;

    public MKLine(String title, GeoPoint start) {
        this.title = title;
        this.start = start;
    }

    public String getTitle() {
        return title;
    }

    public GeoPoint getStart() {
        return start;
    }
}
