// Stand-in for the map SDK's Marker (com.baidu.mapapi.map): keeps its place, icon, z-index and extra info.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
