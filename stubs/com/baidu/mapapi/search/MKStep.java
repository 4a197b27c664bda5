// Stand-in for the map SDK's MKStep (com.baidu.mapapi.search): one step of a route.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKStep {

    private final GeoPoint point;
    private final String content;

    public MKStep(GeoPoint point, String content) {
        this.point = point;
        this.content = content;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getContent() {
        return content;
    }
}
