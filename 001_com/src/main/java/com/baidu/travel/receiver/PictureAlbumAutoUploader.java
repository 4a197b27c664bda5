package com.baidu.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.travel.service.PictureAlbumPublishService;

public class PictureAlbumAutoUploader extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (PictureAlbumPublishService.isNetworkAcceptable(context)) {
		}
	}
}
