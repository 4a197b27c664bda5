// Stand-in for the HERE SDK's RouteManager (com.here.android.mpa.routing). The routing service is not here: a
// route request is refused at once and the listener is not called.
package com.here.android.mpa.routing;

import java.util.List;

public class RouteManager {

    public enum Error {
        NONE, UNKNOWN
    }

    public interface Listener {
        void onProgress(int progress);

        void onCalculateRouteFinished(Error error, List<RouteResult> results);
    }

    public Error calculateRoute(RoutePlan plan, Listener listener) {
        // The HERE SDK answers NONE when it accepts a request and later gives the routes to the
        // listener.
        return Error.UNKNOWN;
    }
}
