/*
 * Click handler for a live remark: it opens the live screen for the scene id and name carried by
 * the SceneLiveItem in the view's tag.
 */
package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.activity.LiveShowActivity;
import com.baidu.travel.model.SceneEventModel.SceneLiveItem;

/**
 * A live remark (the view's tag) opens the live screen of its scene.
 */
class CommendClickListener implements View.OnClickListener {
	final LiveEventLayout layout;

	CommendClickListener(LiveEventLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Views whose tag is anything else, null included, are ignored.
		if (tag instanceof SceneLiveItem) {
			SceneLiveItem item = (SceneLiveItem) tag;
			LiveShowActivity.start(layout.getContext(), item.sid, null, item.sname);
		}
	}
}
