// Stand-in for the map SDK's MKSearch (com.baidu.mapapi.search). The search service is not here: every query is
// taken (answers 0) and answered on the main thread through the listener given to init with no result and
// ERROR_RESULT_NOT_FOUND.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

    public static final int ERROR_RESULT_NOT_FOUND = 100;

    private MKSearchListener listener;

    /** Takes the map engine and the listener for the results; the engine is not needed here. */
    public boolean init(Object mapManager, MKSearchListener listener) {
        this.listener = listener;
        return listener != null;
    }

    public int reverseGeocode(GeoPoint point) {
        return answer(0);
    }

    public int poiSearchInCity(String city, String key) {
        return answer(1);
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        return answer(2);
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        return answer(3);
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        return answer(4);
    }

    private int answer(final int kind) {
        final MKSearchListener l = listener;
        if (l == null) {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (kind) {
                case 0:
                    l.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
                    break;
                case 1:
                    l.onGetPoiResult(null, ERROR_RESULT_NOT_FOUND);
                    break;
                case 2:
                    l.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND);
                    break;
                case 3:
                    l.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
                    break;
                default:
                    l.onGetWalkingRouteResult(null, ERROR_RESULT_NOT_FOUND);
                    break;
                }
            }
        });
        return 0;
    }
}
