/*
 * A click only switches SceneMapActivity to MODE_SCENE_SEARCHING; the work of that mode is done in
 * setMode.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The scene's name over its marker opens the route search to it.
 */
class PopupClickListener implements View.OnClickListener {
	final SceneMapActivity activity;

	PopupClickListener(SceneMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setMode(SceneMapActivity.MODE_SCENE_SEARCHING);
	}
}
