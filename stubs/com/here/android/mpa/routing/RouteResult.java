// Stand-in for the HERE SDK's RouteResult (com.here.android.mpa.routing).
package com.here.android.mpa.routing;

public class RouteResult {

    private final Route route;

    public RouteResult(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
