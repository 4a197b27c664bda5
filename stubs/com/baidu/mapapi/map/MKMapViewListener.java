// Stand-in for the map SDK's map view listener (com.baidu.mapapi.map): told when the map has moved or zoomed.
package com.baidu.mapapi.map;

public interface MKMapViewListener {
    void onMapMoveFinish();
}
