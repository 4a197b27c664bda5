/*
 * Both callbacks return at once, so neither a fix nor a timeout changes anything in
 * TabBaseActivity.
 */
package com.baidu.travel.activity;

import com.baidu.location.BDLocation;
import com.baidu.travel.util.MyLocation;

/**
 * The tab screen locates only so that the fix is at hand for its tabs: MyLocation keeps the last
 * fix (MyLocation.getCurrLocation), so there is nothing more to do with the answer.
 */
class TabLocationListener implements MyLocation.OnGetLocationListener {
    final TabBaseActivity activity;

    TabLocationListener(TabBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void didGetLocation(BDLocation location) {
    }

    @Override
    public void didTimeout() {
    }
}
