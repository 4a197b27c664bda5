// Stand-in for the map SDK's ItemizedOverlay (com.baidu.mapapi.map): a list of items on a map; draws nothing.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

    protected final MapView mapView;
    private final List<T> items = new ArrayList<T>();

    /**
     * The default marker is ignored, whereas the map SDK draws it for items with no marker.
     */
    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.mapView = mapView;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItem(List<T> list) {
        items.addAll(list);
    }

    public void removeAll() {
        items.clear();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    /** Called when the item at index is tapped (no map is drawn here, so only callers tap). */
    protected boolean onTap(int index) {
        return false;
    }
}
