/*
 * Builds, in code, a vertical pair of centred TextViews: a count that starts at "0" and a name
 * chosen from the type. The type is also stored as the view's tag, so the tab can be identified
 * from the view alone.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;

/**
 * One tab of the user page: its count above its name. The tab number (1 achievements, 2 plans,
 * 3 albums, 4 notes, 5 recommendations, 6 favourites) is its tag.
 */
public class UserTabItem extends LinearLayout {
	private final TextView countView;

	public UserTabItem(Context context, int type) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setTag(type);
		countView = new TextView(context);
		countView.setGravity(Gravity.CENTER);
		countView.setText("0");
		addView(countView);
		TextView nameView = new TextView(context);
		nameView.setGravity(Gravity.CENTER);
		nameView.setText(nameOf(type));
		addView(nameView);
	}

	/**
	 * Any type outside 1 to 5 falls through to the favourites name, including 6.
	 */
	private static int nameOf(int type) {
		switch (type) {
		case 1:
			return R.string.travel_my_achievement;
		case 2:
			return R.string.user_tab_plan;
		case 3:
			return R.string.user_tab_pic_album;
		case 4:
			return R.string.user_tab_note;
		case 5:
			return R.string.user_tab_recommend;
		default:
			return R.string.user_tab_favorite;
		}
	}

	public void setCount(int count) {
		countView.setText(String.valueOf(count));
	}

	/**
	 * Uses the same view as the count, so badge text replaces the number and a later setCount
	 * replaces the badge.
	 */
	public void setBadge(String badge) {
		countView.setText(badge);
	}
}
