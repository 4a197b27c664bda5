/*
 * Handles a tap on SceneSearchActivity's suggestion list: it saves the typed keyword to the
 * history store, then opens the picked scene's overview page through openScene.
 */
package com.baidu.travel.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.model.Scene;

/**
 * A suggested scene is picked: the typed keyword goes into the history and the scene's page opens.
 */
class SuggestItemClickListener implements AdapterView.OnItemClickListener {
	final SceneSearchActivity activity;

	SuggestItemClickListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, indexes suggestScenes; an id outside the list opens
		// nothing.
		if (id < 0 || id >= activity.suggestScenes.size()) {
			return;
		}
		String keyword = activity.searchField.getText().toString().trim();
		// Only a non-empty trimmed keyword is saved, so an empty box adds no blank history entry.
		if (!TextUtils.isEmpty(keyword)) {
			activity.historyStore.addHistory(keyword);
		}
		openScene(activity, activity.suggestScenes.get((int) id));
	}

	/** Opens the destination page of the scene. */
	static void openScene(SceneSearchActivity activity, Scene scene) {
		// Only the scene's id, parent id and name are passed on; the last argument is always 0
		// here.
		SceneOverviewActivity.toNewActivity(activity, scene.id, scene.parentSid, scene.name, 0);
	}
}
