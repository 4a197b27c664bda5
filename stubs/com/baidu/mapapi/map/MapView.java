// Stand-in for the map SDK's MapView (com.baidu.mapapi.map): a plain ViewGroup that renders no map. It keeps its
// overlays, zoom level and centre so the code around it runs.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    final BaiduMap map = new BaiduMap();
    float zoomLevel = 12f;
    GeoPoint center;
    private MKMapViewListener mapViewListener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int gravity) {
            super(width, height, gravity);
            this.point = point;
        }
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** Takes the map engine (not needed here) and the listener told of each move or zoom. */
    public void regMapViewListener(Object mapManager, MKMapViewListener listener) {
        mapViewListener = listener;
    }

    void moved() {
        if (mapViewListener != null) {
            mapViewListener.onMapMoveFinish();
        }
    }

    public void refresh() {
        invalidate();
    }

    /**
     * These do nothing here; the map SDK shows its zoom and scale controls and pauses, resumes and
     * saves its map.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public void showZoomControls(boolean show) {
    }

    public void setScaleControlPosition(Point point) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public void onRestoreInstanceState(Bundle state) {
    }

    public void destroy() {
        overlays.clear();
    }
}
