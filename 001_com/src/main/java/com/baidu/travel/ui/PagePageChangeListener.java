/*
 * Only onPageSelected does anything: on each selection it updates SceneCommentDetailActivity for
 * the comment at that position.
 */
package com.baidu.travel.ui;

import android.support.v4.view.ViewPager;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.SceneCommentList;

/**
 * On a new page of the comment detail: its author in the title bar, the recommend button in its
 * state, and the edit button only on the reader's own comment.
 */
class PagePageChangeListener implements ViewPager.OnPageChangeListener {
	final SceneCommentDetailActivity activity;

	PagePageChangeListener(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.showUserAt(position);
		// showUserAt runs for every position; the buttons are set only when the comment list
		// covers that position.
		if (activity.comments != null && position < activity.comments.size()) {
			SceneCommentList.CommentItem item = activity.comments.get(position);
			// is_recommend is a string, and only "1" counts as recommended.
			activity.setRecommentSelected("1".equals(item.is_recommend));
			// Edit shows only when the comment's uid equals the signed-in user's id; a missing
			// user or uid hides it.
			activity.setEditVisible(item.user != null && item.user.uid != null
					&& item.user.uid.equals(UserCenterManager.getUserId(activity)));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
