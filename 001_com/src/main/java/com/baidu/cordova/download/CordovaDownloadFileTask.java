/*
 * Downloads an offline package URL through DownloadFileTask, always passing true as the
 * superclass's third constructor argument.
 */
package com.baidu.cordova.download;

import android.content.Context;

import com.baidu.travel.net.job.DownloadFileTask;

/**
 * H5离线包下载，每次重新下载
 */
public class CordovaDownloadFileTask extends DownloadFileTask {

	public CordovaDownloadFileTask(Context context, String url) {
		super(context, url, true);
	}
}
