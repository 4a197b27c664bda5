/*
 * Calls HomeActivity.refreshUserState on every fix without reading the BDLocation itself; a
 * timeout does nothing, so the earlier user state stays.
 */
package com.baidu.travel.activity;

import com.baidu.location.BDLocation;
import com.baidu.travel.util.MyLocation;

/**
 * With a fix, the home screen looks up the user's city again (refreshUserState).
 */
class HomeLocationListener implements MyLocation.OnGetLocationListener {
    final HomeActivity activity;

    HomeLocationListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void didGetLocation(BDLocation location) {
        activity.refreshUserState();
    }

    @Override
    public void didTimeout() {
    }
}
