// Stand-in for the HERE SDK's RoutePlan (com.here.android.mpa.routing): waypoints and options of a route request.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {

    private final List<GeoCoordinate> waypoints = new ArrayList<GeoCoordinate>();
    private RouteOptions options;

    public RoutePlan addWaypoint(GeoCoordinate waypoint) {
        waypoints.add(waypoint);
        return this;
    }

    public RoutePlan setRouteOptions(RouteOptions options) {
        this.options = options;
        return this;
    }
}
