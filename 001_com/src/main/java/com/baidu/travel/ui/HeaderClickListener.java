/*
 * Opens the current scene through the same path as a tap on a suggestion; a click before the scene
 * is known does nothing.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The current-location header opens the scene the user is in, once it is known.
 */
class HeaderClickListener implements View.OnClickListener {
	final SceneSearchActivity activity;

	HeaderClickListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentScene != null) {
			SuggestItemClickListener.openScene(activity, activity.currentScene);
		}
	}
}
