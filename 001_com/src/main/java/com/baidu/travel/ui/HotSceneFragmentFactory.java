/*
 * Puts the scene id under "sid" in a fresh arguments bundle and attaches it before the fragment is
 * returned; the private constructor keeps the class from being made.
 */
package com.baidu.travel.ui;

import android.os.Bundle;

/**
 * Makes the HotSceneFragment that lists the hot scenes of sceneId. The scene list page always
 * loads online, so parentSceneId and loadOnline change nothing.
 */
final class HotSceneFragmentFactory {

    private HotSceneFragmentFactory() {
    }

    static HotSceneFragment newInstance(String parentSceneId, String sceneId, boolean loadOnline) {
        Bundle args = new Bundle();
        args.putString("sid", sceneId);
        HotSceneFragment fragment = new HotSceneFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
