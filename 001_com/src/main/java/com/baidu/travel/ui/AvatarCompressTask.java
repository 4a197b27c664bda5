/*
 * Decodes the picked file off the main thread into a bitmap sampled against 200 by 200 and hands
 * it to UserNewActivity for upload. A null result from decoding shows the compose-error toast
 * instead.
 */
package com.baidu.travel.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;

/**
 * Scales a picked picture down to the avatar's 200 px and uploads it (used where no crop screen
 * is available).
 */
class AvatarCompressTask extends AsyncTask<String, Void, Bitmap> {
	final UserNewActivity activity;

	AvatarCompressTask(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		return ImageUtils.decodeSampledBitmapFromFile(paths[0], 200, 200);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			activity.uploadAvatar(bitmap);
		} else {
			activity.showToast(activity.getString(R.string.compose_pic_error));
		}
	}
}
