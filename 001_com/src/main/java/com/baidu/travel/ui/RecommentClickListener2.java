/*
 * Same recommend-or-undo flow for SceneCommentDetailActivity, on the comment at the current page.
 * A success updates the comment item itself and marks the result as changed, and the button
 * changes only if that comment is still on screen.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.data.ImageRecommendSaveOrCancelData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.SceneCommentList;

/**
 * The bottom bar's recommend button: recommends the comment on show, or takes the recommendation
 * back when the button is selected. The login page opens instead for a guest.
 */
class RecommentClickListener2 implements View.OnClickListener {
	final SceneCommentDetailActivity activity;

	RecommentClickListener2(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = activity.viewPager.getCurrentItem();
		// A missing list, or a page past its end, does nothing.
		if (activity.comments == null || position >= activity.comments.size()) {
			return;
		}
		UserCenterManager manager = UserCenterManager.getInstance(activity);
		if (!manager.isLogin()) {
			manager.gotoLoginPage(activity);
			return;
		}
		final SceneCommentList.CommentItem item = activity.comments.get(position);
		final boolean recommend = !activity.recommentButton.isSelected();
		// The comment's type is sent as its decimal string; for example, type 3 becomes "3".
		ImageRecommendSaveOrCancelData data = new ImageRecommendSaveOrCancelData(activity,
				item.remark_id, String.valueOf(item.type), recommend);
		data.registerDataChangedListener(new LvyouData.DataChangedListener() {
			@Override
			public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
				if (task != null && status == LvyouData.DATA_SUCCESS) {
					// The comment item itself is updated, so its page shows the new state when
					// seen again. resultChanged records for the activity that something changed.
					item.is_recommend = recommend ? "1" : "0";
					activity.resultChanged = true;
					// The user may have swiped on before the answer arrived. The button changes
					// only if the current page still holds this same comment, compared by
					// reference.
					if (item == activity.comments.get(activity.viewPager.getCurrentItem())) {
						activity.setRecommentSelected(recommend);
					}
				}
			}
		});
		data.postRequest();
	}
}
