// Stand-in for the HERE SDK's Route (com.here.android.mpa.routing).
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;

public class Route {

    private final GeoBoundingBox boundingBox;

    public Route(GeoBoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public GeoBoundingBox getBoundingBox() {
        return boundingBox;
    }
}
