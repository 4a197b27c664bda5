// Stand-in for the map SDK's search listener (com.baidu.mapapi.search): MKSearch answers each query through it.
// error is 0 when the result is given; otherwise the result is null.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public interface MKSearchListener {

    /** Answers reverseGeocode with the city of the point. */
    void onGetAddrResult(String city, int error);

    /** Answers poiSearchInCity with the places found. */
    void onGetPoiResult(ArrayList<MKPoiInfo> pois, int error);

    void onGetTransitRouteResult(MKTransitRouteResult result, int error);

    void onGetDrivingRouteResult(MKRoute route, int error);

    void onGetWalkingRouteResult(MKRoute route, int error);
}
