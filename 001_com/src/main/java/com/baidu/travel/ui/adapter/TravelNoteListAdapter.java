/*
 * Binds travel-note rows from the inherited data list into the inherited layout, showing cover and
 * author images, one badge, author name, title, start month and trip length. Each row's views are
 * cached in a ViewHolder on first inflation and rebound on every call, and getTimeUnit turns the
 * stored duration unit into a one-letter suffix.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.UserListData;
import com.baidu.travel.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class TravelNoteListAdapter extends ListBaseAdapter {
	private DisplayImageOptions mOptionCover = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.vector_default_image)
			.showImageForEmptyUri(R.drawable.vector_default_image)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
			.cacheInMemory(true).build();

	private DisplayImageOptions mOptionAvatar = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.photo_default)
			.showImageForEmptyUri(R.drawable.photo_default)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
			.cacheInMemory(true).build();

	public TravelNoteListAdapter(Context context, ArrayList<?> data) {
		super(context, data);
		// The layout resource is set after the superclass constructor, so getView inflates
		// list_item_note_list.
		mResource = R.layout.list_item_note_list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserListData data = (UserListData) mData.get(position);

		// A null entry gets no binding and convertView is returned as given.
		if (data != null) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(mResource, parent, false);
				ViewHolder vh = new ViewHolder();
				vh.mNoteImage = (ImageView) convertView
						.findViewById(R.id.imageview_note_image);
				vh.mNoteTag = (ImageView) convertView
						.findViewById(R.id.imageview_note_tag);
				vh.mAvatar = (ImageView) convertView
						.findViewById(R.id.imageview_avatar);
				vh.mName = (TextView) convertView.findViewById(R.id.name);
				vh.mNoteTitle = (TextView) convertView
						.findViewById(R.id.textView_note_title);
				vh.mNoteStartTime = (TextView) convertView
						.findViewById(R.id.textview_starttime);
				vh.mNoteDays = (TextView) convertView
						.findViewById(R.id.textview_days);
				convertView.setTag(vh);
			}

			ViewHolder vh = (ViewHolder) convertView.getTag();

			ImageUtils.displayImage(data.authorPic, vh.mAvatar, mOptionAvatar,
					2);
			ImageUtils.displayImage(data.coverUrl, vh.mNoteImage, mOptionCover,
					5);
			// The badge is hidden first so a recycled row drops an old badge; praised takes
			// precedence over good when both are set.
			vh.mNoteTag.setVisibility(View.GONE);
			if (data.isPraised) {
				vh.mNoteTag.setImageResource(R.drawable.note_zan_tag);
				vh.mNoteTag.setVisibility(View.VISIBLE);
			} else if (data.isGood) {
				vh.mNoteTag.setImageResource(R.drawable.note_good_tag);
				vh.mNoteTag.setVisibility(View.VISIBLE);
			}
			if (data.authorName == null) {
				// Writes the empty string back into the model item, not only into the view.
				data.authorName = "";
			}
			vh.mName.setText(data.authorName);
			if (data.title != null && data.title.length() > 0) {
				vh.mNoteTitle.setText(data.title);
			} else {
				vh.mNoteTitle.setText("");
			}
			// A start time of 0 means none and hides the field; otherwise it shows year and month
			// in the "yyyy.M" pattern.
			if (data.starTime != 0) {
				vh.mNoteStartTime.setVisibility(View.VISIBLE);
				vh.mNoteStartTime.setText(TimeUtils.formatTime(data.starTime,
						"yyyy.M"));
			} else {
				vh.mNoteStartTime.setVisibility(View.GONE);
			}
			if (data.ducation <= 0) {
				vh.mNoteDays.setVisibility(View.GONE);
			} else {
				vh.mNoteDays.setVisibility(View.VISIBLE);
				// A duration of 3 with unit "w" shows "3W"; zero or negative hides the field.
				vh.mNoteDays.setText(data.ducation
						+ getTimeUnit(data.timeDucationUnit));
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView mNoteImage;
		ImageView mNoteTag;
		ImageView mAvatar;
		TextView mName;
		TextView mNoteTitle;
		TextView mNoteStartTime;
		TextView mNoteDays;
	}

	/**
	 * Matches "d", "w" and "m" case-sensitively; null or any other value, including "W", falls
	 * back to "D".
	 */
	private String getTimeUnit(String timeUnit) {
		if (timeUnit == null) {
			return "D";
		} else {
			if (timeUnit.contentEquals("d")) {
				return "D";
			} else if (timeUnit.contentEquals("w")) {
				return "W";
			} else if (timeUnit.contentEquals("m")) {
				return "M";
			} else {
				return "D";
			}
		}
	}
}
