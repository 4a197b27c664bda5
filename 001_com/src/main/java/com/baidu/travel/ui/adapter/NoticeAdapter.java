/*
 * Fills the reply row layout from each Notice: the sender's avatar and name, the notice text and
 * time, and the notice title in the quoted line. The list is read live, so it must not be null,
 * and the caller must call notifyDataSetChanged after changing it.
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
import com.baidu.travel.model.Notice;
import com.baidu.travel.util.TimeUtils;

import java.util.List;

/**
 * The message centre's notices: who or what sent each, its text and its time.
 */
public class NoticeAdapter extends BaseAdapter {

	private final Context context;
	private final List<Notice> notices;

	public NoticeAdapter(Context context, List<Notice> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_gap_message_reply_item, parent, false);
			// The layout is shared with reply rows. Its reply button is hidden once at inflation
			// and stays hidden, because this list only recycles rows this adapter inflated.
			convertView.findViewById(R.id.reply).setVisibility(View.GONE);
		}
		Notice notice = notices.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// The default avatar is set first so that a recycled row, or a notice without a picture,
		// never keeps another sender's face.
		avatar.setImageResource(R.drawable.default_avatar_man);
		if (!TextUtils.isEmpty(notice.avatar_pic)) {
			ImageUtils.displayImage(notice.avatar_pic, avatar, ImageUtils.getEmptyDisplayImageOptions());
		}
		((TextView) convertView.findViewById(R.id.name)).setText(notice.uname);
		((TextView) convertView.findViewById(R.id.content)).setText(notice.content);
		((TextView) convertView.findViewById(R.id.time)).setText(
				notice.create_time > 0 ? TimeUtils.formatTime(notice.create_time, "yyyy-MM-dd HH:mm") : "");
		TextView title = (TextView) convertView.findViewById(R.id.original_content);
		title.setText(notice.title);
		// The title line is hidden when the notice has no title, so the row closes up.
		title.setVisibility(TextUtils.isEmpty(notice.title) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
