/*
 * An ArrayAdapter of review items, filled through the inherited add methods, that inflates its own
 * row layout. Each bind first resets the avatar, name and avatar click, because rows are recycled.
 * Tapping a row turns every item currently in the adapter into a live-show item and opens the
 * detail screen at the tapped index. Tapping the avatar opens the author's page only when the
 * author has a uid that differs from the current user's.
 */
package com.baidu.travel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.LiveImageDetailActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.LiveShow.LiveShowItem;
import com.baidu.travel.model.SceneCommentList.CommentItem;
import com.baidu.travel.util.TimeUtils;

import java.util.ArrayList;

/**
 * 点评列表（某地的点评、我的点评）：头像、昵称、时间、评分、内容、第一张图片和地点。
 * 点头像打开作者的个人页，点一条点评按顺序浏览全部点评（LiveImageDetailActivity）。
 */
public class RemarkListAdapter extends ArrayAdapter<CommentItem> {

	private final Context mContext;
	/** 当前用户，作者是自己时点头像不跳转 */
	private final String mUserId;

	public RemarkListAdapter(Activity activity, String userId) {
		// Resource id 0 is passed because getView is overridden and inflates the row layout
		// itself.
		super(activity, 0);
		mContext = activity;
		mUserId = userId;
	}

	public RemarkListAdapter(Fragment fragment, String userId) {
		// Takes the fragment's activity as the context, so the fragment must be attached when this
		// constructor runs.
		this(fragment.getActivity(), userId);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_gap_remark_item, parent, false);
		}
		final CommentItem item = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// Reset before the null check, so a recycled row does not keep a previous author's name,
		// picture or click target when this item has no user.
		avatar.setImageDrawable(null);
		name.setText("");
		avatar.setOnClickListener(null);
		if (item.user != null) {
			name.setText(item.user.nickname);
			ImageUtils.displayImage(item.user.avatar_pic, avatar, ImageUtils.getEmptyDisplayImageOptions());
			final String uid = item.user.uid;
			// An empty uid also gets no click, since there is no page to open.
			if (!TextUtils.isEmpty(uid) && !uid.equals(mUserId)) {
				avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TravelMainActivity.startTravelMainActivity(mContext, uid);
					}
				});
			}
		}
		((TextView) convertView.findViewById(R.id.time)).setText(
				item.create_time > 0 ? TimeUtils.formatTime(item.create_time, "yyyy-MM-dd") : "");
		((RatingBar) convertView.findViewById(R.id.score)).setRating(item.score);
		((TextView) convertView.findViewById(R.id.content)).setText(item.content);
		((TextView) convertView.findViewById(R.id.scene)).setText(item.sname);
		// Only the first picture is shown. The view is hidden when pics is null or empty, or when
		// its first entry or that entry's URL is missing. The time is shown as a date only for a
		// positive create_time.
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		if (item.pics != null && item.pics.length > 0 && item.pics[0] != null
				&& !TextUtils.isEmpty(item.pics[0].pic_url)) {
			image.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(item.pics[0].pic_url, image, ImageUtils.getEmptyDisplayImageOptions());
		} else {
			image.setVisibility(View.GONE);
		}
		// A new listener is made on every bind so that it captures this row's final position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<LiveShowItem> items = new ArrayList<LiveShowItem>();
				// The list is rebuilt on every tap from the adapter's current contents, so the
				// index passed on matches the order shown.
				for (int i = 0; i < getCount(); i++) {
					items.add(LiveShowItem.fromCommentItem(getItem(i)));
				}
				LiveImageDetailActivity.start(mContext, items, position);
			}
		});
		return convertView;
	}
}
