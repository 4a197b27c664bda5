// Stand-in for the map SDK's MKSearch (com.baidu.mapapi.search). The search service is not here: no query is
// sent, every search answers -1 (not sent) and no listener is called.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

    /** Takes the map engine and the listener for the results; the stand-in keeps neither. */
    public boolean init(Object mapManager, Object listener) {
        return false;
    }

    public int reverseGeocode(GeoPoint point) {
        return -1;
    }

    public int poiSearchInCity(String city, String key) {
        return -1;
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        return -1;
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        return -1;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        return -1;
    }
}
