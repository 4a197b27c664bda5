/*
 * Lets a client that binds to the publish service reach that service instance directly through
 * getService.
 */
package com.baidu.travel.service;

import android.os.Binder;

public class PictureAlbumPublishBinder extends Binder {
	private PictureAlbumPublishService mService;

	public PictureAlbumPublishBinder(PictureAlbumPublishService service) {
		mService = service;
	}

	public PictureAlbumPublishService getService() {
		return mService;
	}
}
