// Stand-in for the map SDK's MKRoute (com.baidu.mapapi.search): a driving or walking route made of steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {

    private final int routeType;
    private final int distance;
    private final GeoPoint start;
    private final GeoPoint end;
    private final List<MKStep> steps;

    public MKRoute(int routeType, int distance, GeoPoint start, GeoPoint end, List<MKStep> steps) {
        this.routeType = routeType;
        this.distance = distance;
        this.start = start;
        this.end = end;
        this.steps = new ArrayList<MKStep>(steps);
    }

    public int getRouteType() {
        return routeType;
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

    public int getNumSteps() {
        return steps.size();
    }

    public MKStep getStep(int index) {
        return steps.get(index);
    }
}
