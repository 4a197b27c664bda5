// Stand-in for the HERE SDK's MapRoute (com.here.android.mpa.mapping): a route shown on a map.
package com.here.android.mpa.mapping;

import com.here.android.mpa.routing.Route;

public class MapRoute extends MapObject {

    private final Route route;

    public MapRoute(Route route) {
        this.route = route;
    }
}
