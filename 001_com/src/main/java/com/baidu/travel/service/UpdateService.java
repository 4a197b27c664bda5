/*
 * Background service that downloads an APK through the system DownloadManager. Callers start it
 * with startDownloadService (type 0, the update's own URL) or startInstallService (type 1,
 * Constants.DEFAULT_SOFT_URL). Both pass the URL, the type and the AppUpdate as extras, which
 * onStartCommand reads. onCreate registers two receivers and fetches the DownloadManager, which
 * must exist before startDownload runs, and onDestroy unregisters the receivers. The queued id is
 * stored through GuideManager, so a later start can remove the earlier download.
 */
package com.baidu.travel.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.baidu.travel.manager.GuideManager;
import com.baidu.travel.model.AppUpdate;
import com.baidu.travel.util.Constants;

@SuppressLint("NewApi")
public class UpdateService extends Service {
	private String downloadUrl;
	/** 软件更新信息 **/
	AppUpdate appUpdate;
	DownloadManager downloadManager;
	private DownloadReceiver downloadReceiver;
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * Stays -1 until a first start. Together with downloadId, it decides whether a repeated start
	 * queues a new download.
	 */
	int installType = -1;
	long downloadId = -1;

	@SuppressLint("NewApi")
	private void startDownload() {
        // 删除原来旧的downloadid
        long oldDownloadId = GuideManager.getLong(UpdateService.this, "downloadId");
        if(oldDownloadId != -1){
        	downloadManager.remove(oldDownloadId);
        }
		DownloadManager.Request downRequest = new DownloadManager.Request(Uri.parse(downloadUrl));
		// Type 0 appends new_version_code to a fixed prefix, so version 25 gives a name ending in
		// _25.apk. Any other type gives AppMarket.apk. The same name is used as the notification
		// title.
		String fielName= ((installType == 0)?("Wanderly_" + appUpdate.new_version_code):"AppMarket") + ".apk";
		downRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		downRequest.setAllowedOverRoaming(false);
		downRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		downRequest.setVisibleInDownloadsUi(true); // 设置是否在下载UI界面显示该下载
		// The file goes into this app's external files directory, with no subfolder.
		downRequest.setDestinationInExternalFilesDir(this,null,fielName);
		downRequest.setTitle(fielName);
		// enqueue returns at once and the download runs in the system service. The id is persisted
		// so the next start can remove it.
		downloadId = downloadManager.enqueue(downRequest);
		GuideManager.putLong(UpdateService.this, "downloadId", downloadId);
	}

	public static void startDownloadService(Context context,
			AppUpdate appUpdate) {
		Intent i = new Intent(context, UpdateService.class);
		i.putExtra("app_url", appUpdate.download_url);
		// The key must match the one onStartCommand reads. Type 0 selects the versioned file name.
		i.putExtra("install_tyle", 0);
		i.putExtra("update_info", appUpdate);
		context.startService(i);
	}

	final void installApk(Uri apkPath) {
		/* 通知安装 */
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.addCategory(Intent.CATEGORY_DEFAULT);
		install.setDataAndType(apkPath,  "application/vnd.android.package-archive");
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}

	public static void startInstallService(Context context,
			AppUpdate appUpdate) {
		Intent i = new Intent(context, UpdateService.class);
		i.putExtra("app_url", Constants.DEFAULT_SOFT_URL);
		i.putExtra("install_tyle", 1);
		i.putExtra("update_info", appUpdate);
		context.startService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public void onCreate() {
           //注册接收器
    	super.onCreate();
    	downloadReceiver =new DownloadReceiver(this); 
    	connectivityReceiver = new ConnectivityReceiver(this);
    	downloadReceiver.register(this);
    	connectivityReceiver.register(this);
    	// 获取DownloadManager
    	downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    	startForeground(0, new Notification());
    }

	@Override
	public void onDestroy() {
		if(downloadReceiver != null){
			downloadReceiver.unregister(this);
		}if(connectivityReceiver != null){
			connectivityReceiver.unregister(this);
		}
		super.onDestroy();
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a sticky restart after the process was killed; nothing is
		// downloaded then.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		downloadUrl = intent.getStringExtra("app_url");
		appUpdate = (AppUpdate) intent.getSerializableExtra("update_info");
		int tempType = intent.getIntExtra("install_tyle",
				0);
		// A start with the same type after a download was queued is ignored, so asking twice for
		// the update queues it once. Switching from type 0 to type 1 queues the other file.
		if (tempType != installType  || downloadId==-1) {
			installType = tempType;
			startDownload();
			return START_STICKY;
		}
		return START_STICKY;
	}

}
