/*
 * Maps a tapped row to the matching entry in MessageActivity's notices and opens its url in
 * WebViewActivity.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.model.Notice;

/**
 * A notice row of the message centre (the list has one header row): opens the notice's page where
 * it has one.
 */
class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	final MessageActivity activity;

	NoticeItemClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the header, so row 3 is notice 2; the header row and rows past the end give an
		// out-of-range index and are ignored.
		int index = position - 1;
		if (index >= 0 && index < activity.notices.size()) {
			Notice notice = activity.notices.get(index);
			// Notices without a url open nothing.
			if (!TextUtils.isEmpty(notice.url)) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", notice.url);
				activity.startActivity(intent);
			}
		}
	}
}
