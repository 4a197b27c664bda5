/*
 * Binds replies from a list the caller owns. Each row's views are looked up once and cached in a
 * ReplyViewHolder, which is set as the row's tag. The avatar and name carry the same holder as
 * their tag. Because the holder's reply field is rewritten on every bind, a click listener that
 * reads the tag sees the reply now shown. The layout's answer button and quoted text are hidden
 * here. ReplyAdapter2 reuses the fields below with its own binding.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.Reply;
import com.baidu.travel.util.TimeUtils;

import java.util.List;

/**
 * Rows of a note's replies: the author's avatar and nickname, the text and the time. A tap on the
 * avatar or the nickname goes to the item click listener, with the row's ReplyViewHolder as the
 * view's tag.
 */
public class ReplyAdapter extends BaseAdapter {

	/**
	 * Package-visible so that ReplyAdapter2 can inflate rows with it and read the same list.
	 */
	final Context context;
	final List<Reply> replies;
	private View.OnClickListener itemClickListener;

	public ReplyAdapter(Context context, List<Reply> replies) {
		this.context = context;
		this.replies = replies;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_gap_message_reply_item, parent, false);
			holder = new ReplyViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			// Hidden once at inflation. Nothing in this adapter shows them again, so recycled rows
			// stay that way.
			convertView.findViewById(R.id.reply).setVisibility(View.GONE);
			convertView.findViewById(R.id.original_content).setVisibility(View.GONE);
			convertView.setTag(holder);
			holder.avatar.setTag(holder);
			holder.name.setTag(holder);
		} else {
			// Recycled views come from this getView, so their tag is the ReplyViewHolder set
			// above.
			holder = (ReplyViewHolder) convertView.getTag();
		}
		Reply reply = replies.get(position);
		// Updated on every bind, so a click reports this reply and not the one the recycled row
		// held before.
		holder.reply = reply;
		// The default avatar goes in first, so a reply with no user or no URL does not keep the
		// last picture.
		holder.avatar.setImageResource(R.drawable.default_avatar_man);
		holder.name.setText(reply.user == null ? "" : reply.user.nickname);
		if (reply.user != null && !TextUtils.isEmpty(reply.user.avatarUrl)) {
			ImageUtils.displayImage(reply.user.avatarUrl, holder.avatar, ImageUtils.getEmptyDisplayImageOptions());
		}
		holder.content.setText(reply.content);
		// The time shows only for positive timestamps, formatted to the minute. A value of 0 gives
		// empty text.
		holder.time.setText(reply.createTime > 0 ? TimeUtils.formatTime(reply.createTime, "yyyy-MM-dd HH:mm") : "");
		holder.avatar.setOnClickListener(itemClickListener);
		holder.name.setOnClickListener(itemClickListener);
		return convertView;
	}
}
