// Stand-in for the map SDK's TransitOverlay (com.baidu.mapapi.map): the items of a transit plan, the start (item 0,
// no title) and then one per line.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends ItemizedOverlay<OverlayItem> {

    public TransitOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(MKTransitRoutePlan plan) {
        addItem(new OverlayItem(plan.getStart(), "", ""));
        for (int i = 0; i < plan.getNumLines(); i++) {
            MKLine line = plan.getLine(i);
            addItem(new OverlayItem(line.getStart(), line.getTitle(), line.getTitle()));
        }
    }
}
