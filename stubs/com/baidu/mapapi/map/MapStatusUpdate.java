// Stand-in for the map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change of centre, box or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    final MapStatus status;
    final LatLngBounds bounds;
    final Float zoom;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, Float zoom) {
        this.status = status;
        this.bounds = bounds;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        // Keeps the current zoom, while the map SDK also zooms so that the box fits.
        if (bounds != null) {
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            return new MapStatus(centre, current.zoom);
        }
        return new MapStatus(current.target, zoom);
    }
}
