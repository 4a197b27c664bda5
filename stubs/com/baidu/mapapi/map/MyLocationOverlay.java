// Stand-in for the map SDK's MyLocationOverlay (com.baidu.mapapi.map): keeps the location it is given; draws nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

    private LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public LocationData getMyLocation() {
        return data;
    }

    /**
     * Fixed false; the map SDK enables the compass.
     */
    public boolean enableCompass() {
        return false;
    }
}
