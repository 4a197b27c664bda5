/*
 * Answers region questions for a scene id through the SceneRegionDatabaseHelper singleton: its
 * region id, its region name, and whether it is a China scene. init only calls getInstance on a
 * new thread, so whatever that first call does runs off the caller's thread.
 */
package com.baidu.travel.util;

import android.content.Context;

import com.baidu.travel.db.SceneRegionDatabaseHelper;
import com.baidu.travel.db.SceneRegionDatabaseHelper.RegionMapItem;

public class SceneRegionUtils {
    public static void init(Context context) {
        new Thread() {
            @Override
            public void run() {
                SceneRegionDatabaseHelper.getInstance();
            }
        }.start();
    }

    public static String getRegionId(String scenceId, boolean isChina) {
        SceneRegionDatabaseHelper helper = SceneRegionDatabaseHelper.getInstance();
        if (helper != null) {
            RegionMapItem regionMapItem = helper.findRegionMapItem(scenceId);
            // Returns the region id only when the stored isChina flag equals the one asked for. No
            // mapping, a different flag or a missing helper all give null.
            if (regionMapItem != null && regionMapItem.isChina == isChina) {
                return regionMapItem.regionId;
            } else {
                return null;
            }
        }
        return null;
    }

    public static String getRegionName(String scenceId) {
        SceneRegionDatabaseHelper helper = SceneRegionDatabaseHelper.getInstance();
        if (helper != null) {
            return helper.getRegionName(scenceId);
        }
        return null;
    }

    public static boolean isChinaScene(String scenceId) {
        SceneRegionDatabaseHelper helper = SceneRegionDatabaseHelper.getInstance();
        if (helper != null) {
            RegionMapItem regionMapItem = helper.findRegionMapItem(scenceId);
            // A scene with no mapping counts as not China, while a missing helper counts as China.
            return regionMapItem == null ? false : regionMapItem.isChina;
        }
        return true;
    }
}
