/*
 * Runs queued publishing on the handler's looper thread and ends the service after the run.
 */
package com.baidu.travel.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 发布服务的工作线程：处理完队列中的全部合辑后结束服务
 */
class ServiceHandler extends Handler {

	private final PictureAlbumPublishService service;

	ServiceHandler(PictureAlbumPublishService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages other than MESSAGE_PUBLISH are ignored and do not stop the service.
		if (msg.what == PictureAlbumPublishService.MESSAGE_PUBLISH) {
			try {
				service.processPendingRequests();
			} finally {
				PictureAlbumPublishService.mRunning.set(false);
				service.stopSelf();
			}
		}
	}
}
