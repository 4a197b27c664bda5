/*
 * Dialog button callback that opens the album list for the cell's scene id and name. The button
 * index is ignored, so any button with this callback opens it.
 */
package com.baidu.travel.widget;

import android.content.DialogInterface;

import com.baidu.travel.ui.ScenePAListActivity;

/**
 * Once the prompt is confirmed, opens the album list of the cell's scene.
 */
class OpenSceneListCallback implements DialogInterface.OnClickListener {
    final SceneOverviewCellNotePaView view;

    OpenSceneListCallback(SceneOverviewCellNotePaView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScenePAListActivity.startScenePAListActivity(view.getContext(), view.sceneId, view.sceneName);
    }
}
