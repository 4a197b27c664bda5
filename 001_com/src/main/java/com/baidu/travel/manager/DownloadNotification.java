/*
 * Shows download progress for an item in the status bar using a custom RemoteViews layout.
 * updateNotification builds the view from a NotificationItem and posts it under the item's id,
 * with an icon and flags chosen by its status. cancelNotification removes a notification by the
 * same id.
 */
package com.baidu.travel.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.travel.R;

public class DownloadNotification {

	private Context mContext;
	private NotificationManager mNotificationManager;

	/**
	 * Snapshot of one download passed to updateNotification. mId is the notification id, so
	 * repeated updates with the same id replace one notification.
	 */
	public static class NotificationItem {
		public static final int STATUS_SUCCESS = 0;
		public static final int STATUS_FAILED = 1;
		public static final int STATUS_DOWNLOADING = 2;
		public int mId;
		public String mName;
		public String mVersion;
		public long mTotalLen;
		public long mDownloadedLen;
		public int mStatus;
	}

	DownloadNotification(Context context) {

		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void updateNotification(NotificationItem item) {
		RemoteViews views = setupRemoteView(item);

		// An unknown status posts nothing, although the view is still built.
		switch (item.mStatus) {
		case NotificationItem.STATUS_SUCCESS:
			updateCompletedNotification(item.mId, views);
			break;
		case NotificationItem.STATUS_FAILED:
			updateFailedNotification(item.mId, views);
			break;
		case NotificationItem.STATUS_DOWNLOADING:
			updateActiveNotification(item.mId, views);
			break;
		default:
			break;
		}
	}

	public void cancelNotification(int id) {
		mNotificationManager.cancel(id);
	}

	private RemoteViews setupRemoteView(NotificationItem item) {

		RemoteViews views = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_content);
		views.setTextViewText(R.id.title, item.mName + item.mVersion);

		// Both control areas of the layout are hidden, leaving the title, progress bar and
		// percentage.
		views.setViewVisibility(R.id.control, View.GONE);
		views.setViewVisibility(R.id.control_complete, View.GONE);

		// A total of -1 makes the bar indeterminate; both lengths are cast to int for the progress
		// bar.
		views.setProgressBar(R.id.progress_bar, (int) item.mTotalLen,
				(int) item.mDownloadedLen, item.mTotalLen == -1);
		views.setTextViewText(R.id.percent,
				getDownloadingText(item.mTotalLen, item.mDownloadedLen));
		views.setImageViewResource(R.id.image,
				android.R.drawable.stat_sys_download);

		return views;
	}

	private PendingIntent getPendingIntent() {
		Intent intent = new Intent();
		// The empty Intent with request code 0 gives every notification the same immutable
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getService(mContext, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);

		return contentIntent;
	}

	private void updateActiveNotification(int id, RemoteViews views) {
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		// Only the active notification is ongoing, so the user cannot swipe it away. Completed and
		// failed ones share the done icon and differ only in their view contents.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.contentIntent = getPendingIntent();
		notification.contentView = views;
		mNotificationManager.notify(id, notification);
	}

	private void updateCompletedNotification(int id, RemoteViews views) {
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.contentIntent = getPendingIntent();
		notification.contentView = views;
		mNotificationManager.notify(id, notification);
	}

	private void updateFailedNotification(int id, RemoteViews views) {
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.contentIntent = getPendingIntent();
		notification.contentView = views;
		mNotificationManager.notify(id, notification);
	}

	private String getDownloadingText(long totalBytes, long currentBytes) {
		// A total of zero or less returns an empty string, which avoids dividing by zero.
		// Otherwise, 50 of 200 bytes gives 50*100/200 = "25%", and integer division drops any
		// fraction.
		if (totalBytes <= 0) {
			return "";
		}
		long progress = currentBytes * 100 / totalBytes;
		StringBuilder sb = new StringBuilder();
		sb.append(progress);
		sb.append('%');
		return sb.toString();
	}
}
