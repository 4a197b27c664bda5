/*
 * Runs on the main looper so that ReplySender's result can touch MessageActivity's views. Messages
 * other than what 0, and any that arrive while the activity is finishing, are ignored.
 */
package com.baidu.travel.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.util.DialogUtils;

/**
 * The message centre's main-thread messages: what 0 is the end of a reply sent by ReplySender
 * (arg1 0 on success).
 */
class MessageHandler extends Handler {
	final MessageActivity activity;

	MessageHandler(MessageActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()) {
			// arg1 0 means success; any other value counts as a failure.
			replied(activity, msg.arg1 == 0);
		}
	}

	/** A reply has been sent (ok) or has failed: the waiting dialog closes and the box with it on success. */
	static void replied(MessageActivity activity, boolean ok) {
		// The progress dialog closes on both paths; only success clears and hides the reply box.
		activity.dismissProgressDialog();
		if (ok) {
			DialogUtils.showToast(activity.getString(R.string.message_reply_done), false);
			activity.replyBox.clearText();
			activity.replyBox.setEditTextFocused(false);
			activity.replyBox.setVisibility(View.GONE);
		} else {
			DialogUtils.showToast(activity.getString(R.string.message_reply_fail), false);
		}
	}
}
