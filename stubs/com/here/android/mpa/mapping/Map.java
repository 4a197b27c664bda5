// Stand-in for the HERE SDK's Map (com.here.android.mpa.mapping): keeps its objects, centre and zoom level;
// nothing is rendered.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Map {

    public enum Animation {
        NONE, LINEAR, BOW
    }

    public static class PositionIndicator {
        private boolean visible;

        public PositionIndicator setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }

    private final List<MapObject> objects = new ArrayList<MapObject>();
    private final PositionIndicator positionIndicator = new PositionIndicator();
    private GeoCoordinate center;
    private double zoomLevel;

    public void setCenter(GeoCoordinate center, Animation animation) {
        this.center = center;
    }

    public Map setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public boolean setUseSystemLanguage() {
        return true;
    }

    public PositionIndicator getPositionIndicator() {
        return positionIndicator;
    }

    public boolean addMapObject(MapObject object) {
        return objects.add(object);
    }

    public boolean addMapObjects(List<MapObject> list) {
        return objects.addAll(list);
    }

    public boolean removeMapObject(MapObject object) {
        return objects.remove(object);
    }

    public boolean removeMapObjects(List<MapObject> list) {
        return objects.removeAll(list);
    }

    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation) {
        // Only the centre moves here, while the HERE SDK's zoomTo also changes the zoom level so
        // that the whole box fits the view.
        if (box != null) {
            center = box.getCenter();
        }
    }
}
