// Stand-in for the map SDK's MapController (com.baidu.mapapi.map): moves the stand-in MapView's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    /**
     * Jumps at once; the map SDK animates.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        view.center = point;
        view.moved();
    }

    public float setZoom(float zoom) {
        view.zoomLevel = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
        view.moved();
        return view.zoomLevel;
    }

    public boolean zoomIn() {
        if (view.zoomLevel >= MapView.MAX_ZOOM) {
            return false;
        }
        setZoom(view.zoomLevel + 1);
        return true;
    }

    public boolean zoomOut() {
        if (view.zoomLevel <= MapView.MIN_ZOOM) {
            return false;
        }
        setZoom(view.zoomLevel - 1);
        return true;
    }

    /**
     * Does nothing; the map SDK zooms so the span fits.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    }

    public void enableClick(boolean enable) {
    }
}
