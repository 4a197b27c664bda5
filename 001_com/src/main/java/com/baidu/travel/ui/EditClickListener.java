/*
 * Forwards a tap on SceneCommentDetailActivity's edit button to showEditMenu, ignoring the tapped
 * view.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The comment detail's edit button: opens the edit menu.
 */
class EditClickListener implements View.OnClickListener {
	final SceneCommentDetailActivity activity;

	EditClickListener(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showEditMenu();
	}
}
