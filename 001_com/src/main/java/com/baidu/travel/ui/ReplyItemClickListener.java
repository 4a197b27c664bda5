/*
 * Maps a tapped list position to a reply and opens that replier's TravelMainActivity page.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.model.Reply;

/**
 * A reply row of the message centre (the list has one header row): opens the page of the person
 * who replied.
 */
class ReplyItemClickListener implements AdapterView.OnItemClickListener {
	final MessageActivity activity;

	ReplyItemClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the header, so position 3 gives replies[2]. Position 0 gives -1 and is ignored,
		// as is any index past the end of the list.
		int index = position - 1;
		if (index >= 0 && index < activity.replies.size()) {
			Reply reply = activity.replies.get(index);
			if (reply.user != null) {
				TravelMainActivity.startTravelMainActivity(activity, reply.user.id);
			}
		}
	}
}
