/*
 * Reports through MessageHandler.replied whether the answer to a comment reply was posted, unless
 * the message screen is finishing.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;

/**
 * The end of the message centre's post of an answer to a comment reply.
 */
class RemarkTaskCallback implements LvyouData.DataChangedListener {
	final MessageActivity activity;

	RemarkTaskCallback(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
		// Any status other than DATA_SUCCESS is reported as a failed send, and the result argument
		// is not read.
		if (!activity.isFinishing()) {
			MessageHandler.replied(activity, status == LvyouData.DATA_SUCCESS);
		}
	}
}
