// Stand-in for the map SDK's MKTransitRoutePlan (com.baidu.mapapi.search): one transit plan made of lines.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {

    private final int distance;
    private final GeoPoint start;
    private final GeoPoint end;
    private final List<MKLine> lines;

    public MKTransitRoutePlan(int distance, GeoPoint start, GeoPoint end, List<MKLine> lines) {
        this.distance = distance;
        this.start = start;
        this.end = end;
        this.lines = new ArrayList<MKLine>(lines);
    }

    public int getDistance() {
        return distance;
    }

    public GeoPoint getStart() {
        return start;
    }

    public GeoPoint getEnd() {
        return end;
    }

    public int getNumLines() {
        return lines.size();
    }

    public MKLine getLine(int index) {
        return lines.get(index);
    }
}
