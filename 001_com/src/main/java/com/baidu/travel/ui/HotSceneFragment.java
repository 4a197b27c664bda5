/*
 * Gives SceneHotActivity a public refresh that simply reruns the page's reLoad.
 */
package com.baidu.travel.ui;

import com.baidu.travel.fragment.SceneListPageFragment;

/**
 * The hot scenes of a scene: the current scene list page, which SceneHotActivity can ask to load
 * again.
 */
public class HotSceneFragment extends SceneListPageFragment {

    public void refresh() {
        reLoad();
    }
}
