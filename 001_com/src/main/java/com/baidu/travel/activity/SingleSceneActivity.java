/*
 * Not an activity: a static helper with a private constructor. invoke does nothing for a null
 * context or scene id. Otherwise it calls SceneOverviewActivity.toNewActivity with the scene and
 * parent ids, null, and 0.
 */
package com.baidu.travel.activity;

import android.content.Context;

/**
 * Entry of the nearby widget into a single scene's page. The scene page of this version is
 * SceneOverviewActivity, which this opens for the scene (and its parent, when known).
 */
public final class SingleSceneActivity {

    private SingleSceneActivity() {
    }

    /**
     * fromSearch and nearTag say where the tap came from (search or guide); the scene page is
     * the same for both.
     */
    public static void invoke(Context context, String sceneId, String parentSid, boolean fromSearch, String nearTag) {
        if (context != null && sceneId != null) {
            SceneOverviewActivity.toNewActivity(context, sceneId, parentSid, null, 0);
        }
    }
}
