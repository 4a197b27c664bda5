// Stand-in for the map SDK's MKPoiInfo (com.baidu.mapapi.search): a place that a search found.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public String name;
    public GeoPoint pt;
}
