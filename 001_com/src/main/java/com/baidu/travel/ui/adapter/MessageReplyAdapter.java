/*
 * Binds each ReplyItem into a reply row. The replier's avatar, nickname, text and time come from
 * reply_info, and a second line shows what was replied to. setData swaps the list without
 * redrawing, so the caller must call notifyDataSetChanged after it.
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
import com.baidu.travel.model.ReplyItem;
import com.baidu.travel.util.TimeUtils;

import java.util.List;

/**
 * 消息中心"回复我的"：回复人头像、昵称、回复内容、时间，以及被回复的内容（我的回复，
 * 或者游记、画册、点评、卡片的标题）。回复按钮以行号为 tag，点击交给 setReplyButtonListener 的监听。
 */
public class MessageReplyAdapter extends BaseAdapter {

	private final Context mContext;
	private List<ReplyItem> mData;
	private View.OnClickListener mReplyButtonListener;

	public MessageReplyAdapter(Context context) {
		mContext = context;
	}

	public void setReplyButtonListener(View.OnClickListener listener) {
		mReplyButtonListener = listener;
	}

	public void setData(List<ReplyItem> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_gap_message_reply_item, parent, false);
		}
		ReplyItem item = mData.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		// Every field is reset to its default first, because a recycled row still shows the last
		// item's values and any of the fields below may be missing.
		avatar.setImageResource(R.drawable.default_avatar_man);
		name.setText("");
		content.setText("");
		time.setText("");
		if (item.reply_info != null) {
			content.setText(item.reply_info.content);
			// A create_time of 0 or less leaves the time blank.
			if (item.reply_info.create_time > 0) {
				time.setText(TimeUtils.formatTime(item.reply_info.create_time, "yyyy-MM-dd HH:mm"));
			}
			if (item.reply_info.user != null) {
				name.setText(item.reply_info.user.nickname);
				if (!TextUtils.isEmpty(item.reply_info.user.avatar_pic)) {
					ImageUtils.displayImage(item.reply_info.user.avatar_pic, avatar,
							ImageUtils.getEmptyDisplayImageOptions());
				}
			}
		}
		TextView original = (TextView) convertView.findViewById(R.id.original_content);
		String originalText = getOriginalText(item);
		original.setText(originalText);
		// The quoted line is hidden when nothing was found, and also when the chosen item's title
		// is null.
		original.setVisibility(TextUtils.isEmpty(originalText) ? View.GONE : View.VISIBLE);

		View reply = convertView.findViewById(R.id.reply);
		// The row position is the only link back to the item, so the listener must read the tag
		// and look the item up with getItem. The listener is set on every bind, so a later
		// setReplyButtonListener reaches recycled rows once they are redrawn.
		reply.setTag(Integer.valueOf(position));
		reply.setOnClickListener(mReplyButtonListener);
		return convertView;
	}

	/**
	 * 被回复的内容：回复的是我的回复时显示那条回复，否则显示所在游记、画册、点评或卡片。
	 */
	private static String getOriginalText(ReplyItem item) {
		// Checked in a fixed order: a non-empty re-reply wins, then note, album, remark and card.
		// The first non-null one is used even if its text is empty, and when none is present the
		// result is an empty string.
		if (item.re_reply_info != null && !TextUtils.isEmpty(item.re_reply_info.content)) {
			return item.re_reply_info.content;
		}
		if (item.note_info != null) {
			return item.note_info.title;
		}
		if (item.album_info != null) {
			return item.album_info.title;
		}
		if (item.remark_info != null) {
			return item.remark_info.remark_words;
		}
		if (item.card_info != null) {
			return item.card_info.title;
		}
		return "";
	}
}
