/*
 * Feeds SceneCommentDetailActivity's pager from its comments list, building each page with
 * CommentPageFragment.newInstance.
 */
package com.baidu.travel.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page of the comment detail per comment; each page made is kept in the activity's map by
 * its position.
 */
class CommentPagerAdapter extends FragmentStatePagerAdapter {
	final SceneCommentDetailActivity activity;

	CommentPagerAdapter(SceneCommentDetailActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// With no list yet there are no pages, so the pager stays empty until comments is set.
		return activity.comments == null ? 0 : activity.comments.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = CommentPageFragment.newInstance(activity.comments.get(position));
		// A page built again for the same position replaces the earlier map entry.
		activity.fragmentMap.put(position, fragment);
		return fragment;
	}
}
