// Stand-in for the HERE SDK's MapMarker (com.here.android.mpa.mapping): keeps its place, title and icon.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapMarker extends MapObject {

    private GeoCoordinate coordinate;
    private String title;
    private Image icon;
    private boolean draggable;

    public MapMarker setCoordinate(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
        return this;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public MapMarker setTitle(String title) {
        this.title = title;
        return this;
    }

    public MapMarker setIcon(Image icon) {
        this.icon = icon;
        return this;
    }

    public MapMarker setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
