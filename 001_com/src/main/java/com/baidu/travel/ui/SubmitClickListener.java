/*
 * Sends a photo comment from GalleryPictureDetailActivity and also receives the result as the
 * request's DataChangedListener. onClick checks, in order, that a photo is showing, that the text
 * is non-empty, that the user is logged in and that the photo is not local. It then takes the
 * activity's actionInProgress flag as a lock, so only one AddCommentData is in flight.
 * DataStatusChanged releases the flag on every outcome, and on success it resets the reply state
 * and may offer a share that uses the text stored by the click.
 */
package com.baidu.travel.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.data.AddCommentData;
import com.baidu.travel.data.CommentListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.util.DialogUtils;

/**
 * Posts the box's text as a comment on the photo on show, or as a reply to the comment chosen
 * with setReplyTarget; one request at a time. A posted comment clears the box, and with a share
 * toggle on, the photo is offered for sharing with the comment as its text.
 */
class SubmitClickListener implements View.OnClickListener, LvyouData.DataChangedListener {
	final GalleryPictureDetailActivity activity;
	/**
	 * The trimmed text of the last click, read again when the result arrives for the share text.
	 */
	private String text;

	SubmitClickListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PAPhoto photo = activity.pagerAdapter.getPhoto(activity.viewPager.getCurrentItem());
		text = activity.commentEdit.getText().toString().trim();
		if (photo == null) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			DialogUtils.showToast(R.string.image_comment_empty);
			return;
		}
		UserCenterManager manager = UserCenterManager.getInstance(activity);
		if (!manager.isLogin()) {
			manager.gotoLoginPage(activity);
			return;
		}
		// Photos that exist only on the device are refused before any request is built.
		if (photo.isLocalPhoto()) {
			DialogUtils.showToast(R.string.hint_photo_no_op);
			return;
		}
		// compareAndSet checks and takes the flag in one atomic step: a second tap while a post is
		// pending returns here, and only DataStatusChanged clears the flag.
		if (!activity.actionInProgress.compareAndSet(false, true)) {
			return;
		}
		// replyTargetId "0" posts a plain photo comment; any other id makes the post a reply to
		// that comment.
		AddCommentData data = new AddCommentData(activity, CommentListData.TYPE_IMAGE, photo.puid,
				activity.replyTargetId, text);
		data.registerDataChangedListener(this);
		activity.showLoadingWithText(true, R.string.image_comment_process);
		data.postRequest();
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
		// The flag is cleared first, even when the activity is finishing, so a later post is never
		// locked out.
		activity.actionInProgress.set(false);
		if (activity.isFinishing()) {
			return;
		}
		activity.showLoading(false);
		if (task != null && status == LvyouData.DATA_SUCCESS) {
			activity.isChanged = true;
			// Going back to "0" makes the next post a plain comment again, which ShowHintRunnable
			// also reads as no reply chosen.
			activity.replyTargetId = "0";
			activity.commentEdit.setText("");
			activity.hideKeyboard();
			DialogUtils.showToast(R.string.image_comment_success);
			// Either toggle opens the share; an empty image path skips it, while the comment
			// itself is still counted as posted.
			if (activity.weiboShareToggle.isChecked() || activity.weixinShareToggle.isChecked()) {
				String path = activity.getCurrentImagePath();
				if (!TextUtils.isEmpty(path)) {
					SNSShareDialog.share(activity, null, path, text);
				}
			}
		} else {
			DialogUtils.showToast(R.string.image_comment_fail);
		}
	}
}
