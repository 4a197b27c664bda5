/*
 * Receives scene comment broadcasts for UserNewActivity and forwards only the scene id from
 * KEY_SCENE_ID; the other two forwardListStat arguments are always null.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;

import com.baidu.travel.receiver.SceneCommentReceiver;

/**
 * A comment on a scene was added or deleted: the user page passes it on to its lists.
 */
class SceneCommentListener extends SceneCommentReceiver {
	final UserNewActivity activity;

	SceneCommentListener(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored.
		if (intent != null) {
			activity.forwardListStat(intent.getStringExtra(KEY_SCENE_ID), null, null);
		}
	}
}
