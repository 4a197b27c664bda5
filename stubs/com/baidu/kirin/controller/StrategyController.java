// Stand-in for the update SDK's StrategyController (com.baidu.kirin.controller): allows server calls only when an
// update server is set, and an update query at start only once every KirinConfig.UPDATE_CTRL_GAP days.
package com.baidu.kirin.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.kirin.KirinConfig;

public class StrategyController {

    private static final String PREFS = "kirin_strategy";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static StrategyController instance;

    private final SharedPreferences prefs;

    private StrategyController(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized StrategyController instance(Context context) {
        if (instance == null) {
            instance = new StrategyController(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isCanMutualWithServer() {
        return KirinConfig.PREURL != null && KirinConfig.PREURL.length() > 0;
    }

    /** A query at "atStart" waits the frequency gap since the last one; other moments always may ask. */
    public boolean isCanUpdateQuery(String moment) {
        if (!isCanMutualWithServer()) {
            return false;
        }
        if (!"atStart".equals(moment)) {
            return true;
        }
        long now = System.currentTimeMillis();
        long last = prefs.getLong("last_query_" + moment, 0);
        if (now - last < KirinConfig.UPDATE_CTRL_GAP * DAY_MS) {
            return false;
        }
        prefs.edit().putLong("last_query_" + moment, now).commit();
        return true;
    }
}
