package com.baidu.travel.fragment;

import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.util.DialogUtils.OnStartActivity;
import com.baidu.travel.util.DialogUtils;

/**
 * Runs when the user proceeds in the traffic dialog and opens the chosen scene's overview.
 */
class GuideRecommendSceneFragment$GotoSceneArea implements DialogUtils.OnStartActivity {
    final GuideRecommendSceneFragment fragment;
    TopSceneList.SceneItem item;

    public GuideRecommendSceneFragment$GotoSceneArea(GuideRecommendSceneFragment fragment, TopSceneList.SceneItem item) {
        super();
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onStart() {
        fragment.gotoSceneOverview(item);
    }

}
