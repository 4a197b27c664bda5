/*
 * Handles the one answer of SceneCommentDetailActivity's remark delete request.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.util.DialogUtils;

/**
 * The end of the comment detail's delete of its remark: a deleted remark closes the page with a
 * changed result.
 */
class DeleteRemarkCallback implements LvyouData.DataChangedListener {
	final SceneCommentDetailActivity activity;

	DeleteRemarkCallback(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
		// Nothing is touched once the activity is finishing.
		if (activity.isFinishing()) {
			return;
		}
		activity.setLoadingVisible(false);
		// Success needs both a task and DATA_SUCCESS; anything else keeps the page open with a
		// toast.
		if (task != null && status == LvyouData.DATA_SUCCESS) {
			activity.resultChanged = true;
			activity.finishWithResult();
		} else {
			DialogUtils.showToast(R.string.delete_review_failed);
		}
	}
}
