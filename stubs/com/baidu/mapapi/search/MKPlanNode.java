// Stand-in for the map SDK's MKPlanNode (com.baidu.mapapi.search): a route end, by point or by name.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
    public GeoPoint pt;
    public String name;
}
