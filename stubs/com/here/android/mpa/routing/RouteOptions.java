// Stand-in for the HERE SDK's RouteOptions (com.here.android.mpa.routing).
package com.here.android.mpa.routing;

public class RouteOptions {

    /**
     * Fewer modes than the HERE SDK, which also has TRUCK.
     */
    public enum TransportMode {
        UNDEFINED, CAR, PEDESTRIAN, PUBLIC_TRANSPORT
    }

    public enum Type {
        FASTEST, SHORTEST
    }

    private TransportMode transportMode;
    private Type routeType;

    public RouteOptions setTransportMode(TransportMode mode) {
        this.transportMode = mode;
        return this;
    }

    public RouteOptions setRouteType(Type type) {
        this.routeType = type;
        return this;
    }
}
