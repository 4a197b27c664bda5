// Stand-in for the HERE SDK's GeoCoordinate (com.here.android.mpa.common).
package com.here.android.mpa.common;

public class GeoCoordinate {

    private final double latitude;
    private final double longitude;

    /**
     * Unchecked here; the HERE SDK rejects an invalid latitude or longitude.
     */
    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
