// Stand-in for the map SDK's MKTransitRouteResult (com.baidu.mapapi.search): the plans of a transit search.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {

    private final List<MKTransitRoutePlan> plans;

    public MKTransitRouteResult(List<MKTransitRoutePlan> plans) {
        this.plans = new ArrayList<MKTransitRoutePlan>(plans);
    }

    public int getNumPlan() {
        return plans.size();
    }

    public MKTransitRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
