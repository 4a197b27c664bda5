/*
 * Maps the three Weibo request outcomes onto PublicWeiboActivity. A completed request shows the
 * success toast, while an IO failure or a Weibo error shows the failure toast. The response text
 * is never read.
 */
package com.baidu.travel.ui;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * Result of posting to Weibo: closes the progress dialog and tells the user how it went.
 */
class PublicWeiboRequestListener implements RequestListener {
	final PublicWeiboActivity activity;

	PublicWeiboRequestListener(PublicWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String response) {
		activity.showSuccessToast();
	}

	@Override
	public void onIOException(IOException e) {
		activity.showFailureToast();
	}

	@Override
	public void onError(WeiboException e) {
		activity.showFailureToast();
	}
}
