/*
 * Downloads an update APK to external storage on a background thread, shows its progress in a
 * notification and tells registered listeners, then renames the finished file and starts the
 * installer. startDownload creates a DownloadFileTask that reports to DownloadTaskStatusChanged on
 * the download thread. That method updates local state and re-sends each status as a message to
 * mHandler, whose thread runs the listener callbacks. From the moment the total length is known, a
 * self-reposting message refreshes the notification every 500 ms until a final status removes it.
 * The name and version stored by startUpdate or startDownload decide the temp and final file
 * paths, so they must not change between start and completion.
 */
package com.baidu.travel.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.net.job.DownloadFileTask;
import com.baidu.travel.net.job.DownloadTask;
import com.baidu.travel.net.job.DownloadTask.DownloadTaskChangedListener;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.ResUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateManager implements DownloadTaskChangedListener {

	/**
	 * Callbacks run on mHandler's thread, not on the download thread.
	 */
	public interface UpdateListener {
		public void onDownloading(long totalLen, long downloadedLen);

		public void onSuccess();

		public void onFailed();

		public void onCancel();
	}

	/**
	 * Delay in milliseconds between notification refreshes in the handler loop.
	 */
	private final int UPDATE_DURATION = 500;
	private final int MSG_UPDATE_NOTIFICATION = 100;

	private static UpdateManager mInstance = null;

	private Context mContext;

	DownloadFileTask mDownloadTask;
	/**
	 * Total size taken from status 3; the handler passes it to listeners with each progress
	 * message.
	 */
	long mTotalLen;
	private long mDownloadedLen;
	/**
	 * Increased before each download so every download gets its own notification; the previous id
	 * is cancelled first.
	 */
	private int mNotificationId;

	private String mUrl;
	private String mName;
	private String mVersion;
	/**
	 * Written from the download thread and read by callers, hence the synchronized accessors
	 * below.
	 */
	private boolean bDownloading;
	private boolean bForceUpdate;
	private DownloadNotification mDownloadNotification;

	List<UpdateListener> mListeners;

	/**
	 * Created with the instance, so it uses the looper of the thread that first calls getInstance.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Status 5 maps to onSuccess, 6 and 8 to onFailed, 7 and 9 to onCancel, and 4 to
			// onDownloading with msg.obj as the bytes so far; other codes such as 3 reach no
			// listener.
			synchronized (mListeners) {
				if (mListeners.size() > 0) {
					// message codes are the download task statuses
					switch (msg.what) {
					case 5:
						for (UpdateListener listener : mListeners) {
							listener.onSuccess();
						}
						break;
					case 6:
					case 8:
						for (UpdateListener listener : mListeners) {
							listener.onFailed();
						}
						break;
					case 7:
					case 9:
						for (UpdateListener listener : mListeners) {
							listener.onCancel();
						}
						break;
					case 4:
						for (UpdateListener listener : mListeners) {
							listener.onDownloading(mTotalLen, (Long) msg.obj);
						}
						break;
					}

				}
			}
			// Code 100 lies outside the status codes the listeners handle, so it only drives the
			// refresh loop, which reposts itself until removeMessages stops it.
			switch (msg.what) {
			case MSG_UPDATE_NOTIFICATION:
				onDownloading();
				sendEmptyMessageDelayed(MSG_UPDATE_NOTIFICATION, UPDATE_DURATION);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private UpdateManager() {
		mContext = BaiduTravelApp.getContext();
		mDownloadNotification = new DownloadNotification(mContext);
		mListeners = new ArrayList<UpdateManager.UpdateListener>();
	}

	/**
	 * Double-checked creation: the class lock is taken only while no instance exists yet.
	 */
	public static UpdateManager getInstance() {
		if (mInstance == null) {
			synchronized (UpdateManager.class) {
				if (mInstance == null)
					mInstance = new UpdateManager();
			}
		}
		return mInstance;
	}

	public void registerListener(UpdateListener listener) {
		if (listener != null) {
			synchronized (mListeners) {
				mListeners.add(listener);
			}
		}
	}

	public void unregisterListener(UpdateListener listener) {
		if (listener != null) {
			synchronized (mListeners) {
				mListeners.remove(listener);
			}
		}
	}

	/**
	 * Only records the info; hasNewVersion reports true as soon as a non-null URL is stored.
	 */
	public void setUpdateInfo(String url, String name, String version) {
		mUrl = url;
		mName = name;
		mVersion = version;
	}

	public boolean hasNewVersion() {
		if (mUrl != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * The fields are overwritten even when a download is running, but a new download starts only
	 * if none is in progress.
	 */
	public void startUpdate(String url, String name, String version) {
		mUrl = url;
		mName = name;
		mVersion = version;
		if (!isDownloading()) {
			startDownload(mUrl, mName, mVersion);
		}
	}

	public void startDownload(String url, String name, String version) {
		if (!DeviceInfo.hasStorage(false)) {
			DialogUtils.showToast(ResUtils.getString(R.string.update_no_sdcard),
					false);
			// Sending status 6 makes listeners receive onFailed even though no task was started.
			mHandler.sendEmptyMessage(6);
			return;
		}

		mUrl = url;
		mName = name;
		// An empty name falls back to the app name. Example: version "3.2" with name "Travel"
		// downloads to "3.2_Travel.tmp" and is renamed to "3.2_Travel.apk".
		if (mName == null || mName.length() == 0) {
			mName = ResUtils.getString(R.string.app_name);
		}
		mVersion = version;

		if (isDownloaded()) {
			// deleteOnExit only schedules deletion for when the VM exits; the old APK stays until
			// then.
			new File(getFilePath(mName, mVersion)).deleteOnExit();
		}
		
		mDownloadNotification.cancelNotification(mNotificationId);
		mNotificationId++;

		mDownloadTask = new DownloadFileTask(mContext, mUrl, false);
		mDownloadTask.setOutputFilePath(getTempFilePath(mName, mVersion));
		// The listener is registered before the thread starts, so no status is missed.
		mDownloadTask.registerDownloadTaskListener(this);
		new Thread() {

			@Override
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				mDownloadTask.run();
			}

		}.start();

		setDownloading(true);
	}

	private String getTempFileName(String name, String version) {
		return version + "_" + name + ".tmp";
	}

	private String getTempFilePath(String name, String version) {
		return (getSaveFolderV2() + getTempFileName(name, version));
	}

	private String getFileName(String name, String version) {
		return version + "_" + name + ".apk";
	}

	private String getFilePath(String name, String version) {
		return (getSaveFolderV2() + getFileName(name, version));
	}

	/**
	 * Falls back to a fixed path when the platform returns no external storage directory.
	 */
	private String getSaveFolderV2() {
		File f = Environment.getExternalStorageDirectory();
		if (f == null) {
			return "/mnt/sdcard/BaiduLvyou/scene2/";
		}
		return (f.getAbsolutePath() + File.separator
				+ "BaiduLvyou/scene2/");
	}

	/**
	 * Compares free space with the full download size; when it is short, the task is paused and
	 * dropped, and the toast is shown through mHandler because this runs on the download thread.
	 */
	private void checkSDcardAvailableSpace(long requiredSpace) {
		if (FileUtils.getSDcardAvailableSpace() < requiredSpace) {
			mDownloadTask.pause();
			mDownloadNotification.cancelNotification(mNotificationId);
			mDownloadTask = null;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					DialogUtils.showToast(
							ResUtils.getString(R.string.update_lack_of_sdcard),
							false);
				}
			});
			setDownloading(false);
		}
	}

	/**
	 * Runs on the download thread. Statuses are handled as follows: 3 is the total length, 4 is
	 * progress, 5 is success, 6 and 8 are failure, 7 and 9 are cancellation.
	 */
	@Override
	public void DownloadTaskStatusChanged(DownloadTask task, int status,
			Object arg) {
		switch (status) {
		case 3:
			mTotalLen = (Long) arg;
			// The refresh loop starts when the size is known, before the space check runs.
			mHandler.sendEmptyMessage(MSG_UPDATE_NOTIFICATION);
			checkSDcardAvailableSpace(mTotalLen);
			break;
		case 4:
			mDownloadedLen = (Long) arg;
			break;
		case 5:
			onDownloadSuccess();
			setDownloading(false);
			mHandler.removeMessages(MSG_UPDATE_NOTIFICATION);
			break;
		case 7:
		case 9:
			mDownloadNotification.cancelNotification(mNotificationId);
			setDownloading(false);
			mHandler.removeMessages(MSG_UPDATE_NOTIFICATION);
			break;
		case 6:
		case 8:
			onDownloadFailed();
			setDownloading(false);
			mHandler.removeMessages(MSG_UPDATE_NOTIFICATION);
			break;
		}

		// Every status, including those not handled above, is forwarded to mHandler with its
		// argument so the listeners hear about it.
		Message.obtain(mHandler, status, arg).sendToTarget();
	}

	/**
	 * Renames the temp file to the .apk path, shows the finished state (status 0), launches the
	 * installer and then removes the notification.
	 */
	private void onDownloadSuccess() {
		String filePath = getFilePath(mName, mVersion);
		File file = new File(getTempFilePath(mName, mVersion));
		File file2 = new File(filePath);
		if (file != null) {
			file.renameTo(file2);
		}

		DownloadNotification.NotificationItem item = getNotificationItem();
		item.mStatus = 0;
		mDownloadNotification.updateNotification(item);

		installApp(filePath);
		mDownloadNotification.cancelNotification(mNotificationId);
	}

	public void installApp(String file) {
		// Builds a file URI and asks MimeTypeMap for the APK type; if no activity handles the
		// intent, the exception is only printed.
		Uri uri = Uri.parse("file://" + file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		MimeTypeMap myMime = MimeTypeMap.getSingleton();
		String mimeType = myMime.getMimeTypeFromExtension("apk");
		intent.setDataAndType(uri, mimeType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Snapshot of current progress with status 2 (downloading); callers override the status for
	 * final states.
	 */
	private DownloadNotification.NotificationItem getNotificationItem() {
		DownloadNotification.NotificationItem item = new DownloadNotification.NotificationItem();
		item.mId = mNotificationId;
		item.mStatus = 2;
		item.mName = mName;
		item.mVersion = mVersion;
		item.mTotalLen = mTotalLen;
		item.mDownloadedLen = mDownloadedLen;
		return item;
	}

	private void onDownloadFailed() {
		DownloadNotification.NotificationItem item = getNotificationItem();
		item.mStatus = 1;
		mDownloadNotification.updateNotification(item);
		mDownloadNotification.cancelNotification(mNotificationId);

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				DialogUtils.showToast(
						ResUtils.getString(R.string.download_prompt_fail),
						false);
			}
		});
	}

	/**
	 * Called by the handler's refresh loop every UPDATE_DURATION ms.
	 */
	final void onDownloading() {
		DownloadNotification.NotificationItem item = getNotificationItem();
		item.mStatus = 2;
		mDownloadNotification.updateNotification(item);
	}

	private boolean isDownloaded() {
		File file = new File(getFilePath(mName, mVersion));
		return file.exists();
	}

	public synchronized void setDownloading(boolean bDownloading) {
		this.bDownloading = bDownloading;
	}

	public synchronized boolean isDownloading() {
		return bDownloading;
	}

	public void setForceUpdate(boolean bForceUpdate) {
		this.bForceUpdate = bForceUpdate;
	}

	public boolean isForceUpdate() {
		return bForceUpdate;
	}

	/**
	 * Pauses any task and clears the flag; onAppExit also stops the refresh loop and removes the
	 * notification.
	 */
	public void cancelUpdate() {
		if (mDownloadTask != null) {
			mDownloadTask.pause();
		}
		setDownloading(false);
	}

	public void onAppExit() {
		cancelUpdate();
		mHandler.removeMessages(MSG_UPDATE_NOTIFICATION);
		mDownloadNotification.cancelNotification(mNotificationId);
	}

}
