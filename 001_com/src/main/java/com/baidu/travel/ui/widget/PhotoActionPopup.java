/*
 * Builds a full-width list popup whose rows are "nickname: content" strings. The rows are kept
 * index-aligned with a parallel list of comments. setComments fills both lists, and show places
 * the popup at the bottom of the anchor's window, raised by verticalOffset. A row tap reads the
 * comment at the same index for the callback.
 */
package com.baidu.travel.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.travel.model.CommentListModel.CommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one photo, in a popup at the bottom of the window. Picking a comment hands its
 * reply id and author to the callback and closes the popup.
 */
public class PhotoActionPopup extends PopupWindow implements AdapterView.OnItemClickListener {
	/**
	 * Parallel to the adapter's rows: row n is comments[n], and onItemClick relies on that.
	 */
	private final ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
	private final ArrayAdapter<String> adapter;
	private PopupActionCallback callback;
	private int verticalOffset = 0;

	public PhotoActionPopup(Activity activity) {
		super(activity);
		ListView list = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// A background drawable is set because PopupWindow needs one before a touch outside the
		// popup will dismiss it.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	public void setCallback(PopupActionCallback callback) {
		this.callback = callback;
	}

	public void show(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, verticalOffset);
	}

	public void setVerticalOffset(int offset) {
		verticalOffset = offset;
		// Moves a popup that is already showing; -1 for width and height keeps its current size. A
		// hidden popup picks up the new offset at the next show.
		if (isShowing()) {
			update(0, offset, -1, -1);
		}
	}

	public void setComments(List<CommentInfo> list) {
		comments.clear();
		adapter.clear();
		if (list != null) {
			for (CommentInfo info : list) {
				// Comments without reply_info are left out of both lists, which keeps the indices
				// aligned. A missing user_info gives an empty name, so the row reads for example
				// ": hello".
				if (info.reply_info == null) {
					continue;
				}
				comments.add(info);
				String name = info.reply_info.user_info != null ? info.reply_info.user_info.user_nickname : "";
				adapter.add(name + ": " + info.reply_info.content);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommentInfo info = comments.get(position);
		if (callback != null) {
			callback.onReply(info.reply_info.reply_id,
					info.reply_info.user_info != null ? info.reply_info.user_info.user_nickname : "");
		}
		dismiss();
	}
}
