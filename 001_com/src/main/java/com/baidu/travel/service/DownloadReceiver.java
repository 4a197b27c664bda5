/*
 * Handles DownloadManager completion events for UpdateService's own download. It installs the
 * package when the download succeeded, and stops the service once the event matches, whether or
 * not it succeeded.
 */
package com.baidu.travel.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

/**
 * 安装包下载完成：通知安装，并结束升级服务
 */
class DownloadReceiver extends BroadcastReceiver {

	private final UpdateService service;

	DownloadReceiver(UpdateService service) {
		this.service = service;
	}

	void register(Context context) {
		context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1, which the next check rejects.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// Events for other downloads return before stopSelf, so the service keeps running.
		if (id == -1 || id != service.downloadId) {
			return;
		}
		Cursor cursor = service.downloadManager.query(new DownloadManager.Query().setFilterById(id));
		if (cursor != null) {
			try {
				// A failed download installs nothing, but the service is still stopped below.
				if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
						== DownloadManager.STATUS_SUCCESSFUL) {
					// A successful download whose file URI comes back null is skipped.
					Uri apk = service.downloadManager.getUriForDownloadedFile(id);
					if (apk != null) {
						service.installApk(apk);
					}
				}
			} finally {
				cursor.close();
			}
		}
		service.stopSelf();
	}
}
