/*
 * Overrides getView entirely. It uses the same row layout and the inherited list, but finds the
 * views on every call without a holder. It shows the quoted original and the answer button that
 * ReplyAdapter hides. The avatar and name get no click listener here. The answer button's tag is
 * the row index, which the reply click listener uses to look the reply up in the list.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.Reply;
import com.baidu.travel.util.TimeUtils;

import java.util.List;

/**
 * The message centre's replies to the user: who replied, the text, the time and what was replied
 * to. Each row's answer button has the row index as its tag and goes to the reply click listener.
 */
public class ReplyAdapter2 extends ReplyAdapter {

	private View.OnClickListener replyClickListener;

	public ReplyAdapter2(Context context, List<Reply> replies) {
		super(context, replies);
	}

	public void setReplyClickListener(View.OnClickListener listener) {
		replyClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_gap_message_reply_item, parent, false);
		}
		Reply reply = replies.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		avatar.setImageResource(R.drawable.default_avatar_man);
		if (reply.user != null && !TextUtils.isEmpty(reply.user.avatarUrl)) {
			ImageUtils.displayImage(reply.user.avatarUrl, avatar, ImageUtils.getEmptyDisplayImageOptions());
		}
		((TextView) convertView.findViewById(R.id.name)).setText(reply.user == null ? "" : reply.user.nickname);
		((TextView) convertView.findViewById(R.id.content)).setText(reply.content);
		((TextView) convertView.findViewById(R.id.time)).setText(
				reply.createTime > 0 ? TimeUtils.formatTime(reply.createTime, "yyyy-MM-dd HH:mm") : "");
		TextView original = (TextView) convertView.findViewById(R.id.original_content);
		// The quoted text prefers reply_to and falls back to title. When both are empty, the line
		// is hidden.
		String originalText = !TextUtils.isEmpty(reply.reply_to) ? reply.reply_to : reply.title;
		original.setText(originalText);
		// Set on every bind in both directions, because a recycled row may have hidden it for the
		// previous reply.
		original.setVisibility(TextUtils.isEmpty(originalText) ? View.GONE : View.VISIBLE);
		View answer = convertView.findViewById(R.id.reply);
		// The tag is the index, not the reply, so it matches the list only as it stood at the last
		// refresh.
		answer.setTag(Integer.valueOf(position));
		answer.setOnClickListener(replyClickListener);
		return convertView;
	}
}
