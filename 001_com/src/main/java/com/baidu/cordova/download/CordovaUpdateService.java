/*
 * A started, unbound service that creates one CordovaOfflineUpdateUtil, with itself as both
 * context and listener, and stops itself when onUpdateFinished is called.
 */
package com.baidu.cordova.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.cordova.utils.CordovaOfflineUpdateUtil;
import com.baidu.cordova.utils.CordovaOfflineUpdateUtil.CordovaUpdateListener;

/**
 * H5离线包静默更新：请求总控、下载、校验并安装到 www 目录，完成后结束
 */
public class CordovaUpdateService extends Service implements CordovaUpdateListener {

	CordovaOfflineUpdateUtil updateUtil;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start commands that arrive while updateUtil exists do not start a second update.
		if (updateUtil == null) {
			updateUtil = new CordovaOfflineUpdateUtil(this, this);
			updateUtil.startUpdate();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onUpdateFinished() {
		stopSelf();
	}
}
