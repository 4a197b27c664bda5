/*
 * Watches connectivity changes for UpdateService, reading and changing its downloadId and
 * downloadManager, where a downloadId of -1 means no download. The service registers and
 * unregisters it with the same context.
 */
package com.baidu.travel.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.baidu.travel.util.HttpUtils;

/**
 * 网络恢复时，若安装包下载已失败则移除该下载，下次启动升级服务时重新下载
 */
class ConnectivityReceiver extends BroadcastReceiver {

	private final UpdateService service;

	ConnectivityReceiver(UpdateService service) {
		this.service = service;
	}

	void register(Context context) {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = service.downloadId;
		// This fires on every connectivity change, so it returns when no download is held or when
		// the change still leaves the device offline.
		if (id == -1 || !HttpUtils.isNetworkConnected()) {
			return;
		}
		Cursor cursor = service.downloadManager.query(new DownloadManager.Query().setFilterById(id));
		if (cursor == null) {
			return;
		}
		try {
			// Only a failed download is removed; pending, running and finished ones are left to
			// DownloadManager.
			if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
					== DownloadManager.STATUS_FAILED) {
				service.downloadManager.remove(id);
				// With the id reset, DownloadReceiver ignores any later event for the removed
				// download.
				service.downloadId = -1;
			}
		} finally {
			// The cursor is closed on every path, including when the status check throws.
			cursor.close();
		}
	}
}
