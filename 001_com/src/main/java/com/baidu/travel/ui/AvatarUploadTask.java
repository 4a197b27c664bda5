/*
 * Shows the loading view, posts the bitmap through NetEngine off the main thread, then hides the
 * loading view whatever the outcome. A bad response only shows a data-error toast. Otherwise the
 * local bitmap is displayed at once, and the returned avatar url, when present, replaces the
 * activity's current one.
 */
package com.baidu.travel.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.travel.R;
import com.baidu.travel.net.NetEngine;
import com.baidu.travel.net.response.PostAvatarResponse;
import com.baidu.travel.net.response.Response;

/**
 * Uploads the new avatar; once the server took it, the page shows it.
 */
class AvatarUploadTask extends AsyncTask<Void, Void, PostAvatarResponse> {
	final UserNewActivity activity;
	final Bitmap bitmap;

	AvatarUploadTask(UserNewActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	protected void onPreExecute() {
		activity.setLoadingVisible(true);
	}

	@Override
	protected PostAvatarResponse doInBackground(Void... params) {
		return NetEngine.getInstance(activity).submitAvatar(bitmap);
	}

	@Override
	protected void onPostExecute(PostAvatarResponse response) {
		activity.setLoadingVisible(false);
		if (Response.isBadResponse(response)) {
			activity.showToast(activity.getString(R.string.data_error));
			return;
		}
		activity.avatarImage.setImageBitmap(bitmap);
		if (response.avatarPic != null) {
			activity.currentAvatarUrl = response.avatarPic;
		}
	}
}
