/*
 * Sends the post through AddCommentData and reacts to its single callback. onClick checks the text
 * and current page, claims requestPending, then builds the request with the current remark's id
 * and replyTargetId and posts it; DataStatusChanged releases the flag and updates the screen.
 */
package com.baidu.travel.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.data.AddCommentData;
import com.baidu.travel.data.CommentListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.util.DialogUtils;

/**
 * Posts the box's text as a comment on the remark on show, or as a reply to the comment chosen
 * with setReplyTarget; one post at a time. A posted comment clears the box.
 */
class CommentSubmitClickListener implements View.OnClickListener, LvyouData.DataChangedListener {
	final SceneCommentDetailActivity activity;

	CommentSubmitClickListener(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String text = activity.commentEdit.getText().toString().trim();
		int position = activity.viewPager.getCurrentItem();
		// Blank text, no comments or a page index past the list end do nothing; compareAndSet also
		// drops a tap while a post is still running.
		if (TextUtils.isEmpty(text) || activity.comments == null || position >= activity.comments.size()
				|| !activity.requestPending.compareAndSet(false, true)) {
			return;
		}
		activity.resourceHolder = new AddCommentData(activity, CommentListData.TYPE_REMARK,
				activity.comments.get(position).remark_id, activity.replyTargetId, text);
		activity.resourceHolder.registerDataChangedListener(this);
		activity.setLoadingVisible(true);
		activity.resourceHolder.postRequest();
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
		// The flag is released first, even when the activity is finishing, so a later tap is never
		// blocked.
		activity.requestPending.set(false);
		if (activity.isFinishing()) {
			return;
		}
		activity.setLoadingVisible(false);
		if (task != null && status == LvyouData.DATA_SUCCESS) {
			activity.resultChanged = true;
			// "0" means no reply target, so the next post goes to the remark itself.
			activity.replyTargetId = "0";
			activity.commentEdit.setText("");
			activity.hideKeyboardAndPanel();
			DialogUtils.showToast(R.string.add_comment_success);
		} else {
			activity.showErrorMessage(result);
		}
	}
}
