/*
 * Click listener kept by a LiveEventLayout: it reads the tapped view's tag and, when that tag is a
 * SceneEventItem, opens the reply screen through SceneRemarkActivity.replyEvent with the layout's
 * context.
 */
package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.model.SceneEventModel.SceneEventItem;
import com.baidu.travel.ui.SceneRemarkActivity;

/**
 * Answering a live event opens the remark screen with that event (the view's tag).
 */
class AnswerClickListener implements View.OnClickListener {
	final LiveEventLayout layout;

	AnswerClickListener(LiveEventLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Views whose tag is missing or of another type are ignored.
		if (tag instanceof SceneEventItem) {
			SceneEventItem item = (SceneEventItem) tag;
			SceneRemarkActivity.replyEvent(layout.getContext(), item.sid, item.sname, null, item);
		}
	}
}
