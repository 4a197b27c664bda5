/*
 * Mirrors an update download in a status-bar notification. The constructor registers mReceiver for
 * the client-update broadcasts. Progress events that pass the package-name check refresh the
 * notification and record the download id. A finish event or the RSA.STATUS_FAIL broadcast posts a
 * last item, cancels the notification and unregisters the receiver. release() lets a caller tear
 * all of this down early, and unregisterReceiver guards against unregistering twice.
 */
package com.baidu.travel.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;
import com.baidu.travel.manager.DownloadNotification.NotificationItem;

/** Update 的下载管理 */
public class LcDownloadManager {
    /**
     * Every item uses this one fixed id, so each update replaces the same notification and
     * cancelNotification(mNotificationId) removes it.
     */
    int                  mNotificationId    = 1000;
    private IntentFilter mFilter            = new IntentFilter();
    /**
     * -1 means no download is in progress; release() calls ClientUpdater with this id only when it
     * holds some other value.
     */
    long                 mDownloadId        = -1;
    DownloadNotification mDownloadNotification;
    Context              mContext;
    /**
     * Supplies the name and version used in every notification item.
     */
    private ClientUpdateInfo mUpdateInfo;

    public LcDownloadManager(Context context, ClientUpdateInfo updateInfo) {
        this.mContext = context;
        this.mUpdateInfo = updateInfo;
        mDownloadNotification = new DownloadNotification(mContext);
        mFilter.addAction("com.baidu.clientupdate.download.PROGRESS_CHANGE");
        mFilter.addAction("com.baidu.clientupdate.download.STATUS_CHANGE");
        mFilter.addAction("com.baidu.clientupdate.download.STATUS_MERGE");
        mFilter.addAction("com.baidu.clientupdate.RSA.STATUS_FAIL");
        // Field initializers run before this constructor body, so mReceiver is already built here.
        // It is registered on the application context, and unregisterReceiver must use that same
        // context.
        mContext.getApplicationContext().registerReceiver(mReceiver, mFilter);

    }

    /**
     * Nulling the field turns later calls into no-ops, so calling release() after a finish or
     * failure event does not unregister twice, which Android rejects with
     * IllegalArgumentException.
     */
    final void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }

    }

    /**
     * onReceive runs on the main thread, so the toast and notification calls below need no
     * posting.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
                                            @Override
                                            public void onReceive(
                                                    Context context, Intent intent) {
                                                if ("com.baidu.clientupdate.download.PROGRESS_CHANGE"
                                                        .equals(intent
                                                                .getAction())) {
                                                    intent
                                                            .getIntExtra(
                                                                    "progress",
                                                                    0);
                                                    Download download = (Download) intent
                                                            .getSerializableExtra("download");
                                                    // The package-name check keeps broadcasts about
                                                    // other downloads from touching this notification.
                                                    if (download.l
                                                            .contains(mContext
                                                                    .getPackageName())) {
                                                        NotificationItem item = getNotificationItem();
                                                        // Remembered so that release() can pass it to
                                                        // ClientUpdater while the download is active.
                                                        mDownloadId = download.h;
                                                        item.mStatus = 2;
                                                        item.mTotalLen = download.d;
                                                        item.mDownloadedLen = download
                                                                .b();
                                                        mDownloadNotification
                                                                .updateNotification(item);
                                                    }

                                                } else if ("com.baidu.clientupdate.download.STATUS_CHANGE"
                                                        .equals(intent
                                                                .getAction())) {
                                                    Download download = (Download) intent
                                                            .getSerializableExtra("download");
                                                    // mDownloadId is reset on any finish event, before
                                                    // the package-name check runs.
                                                    if (DownloadState.FINISH == download
                                                            .c()) {
                                                        mDownloadId = -1;
                                                        if (download.l
                                                                .contains(mContext
                                                                        .getPackageName())) {
                                                            NotificationItem item = getNotificationItem();
                                                            item.mStatus = 0;
                                                            item.mTotalLen = download
                                                                    .a();
                                                            item.mDownloadedLen = download
                                                                    .b();
                                                            mDownloadNotification
                                                                    .updateNotification(item);
                                                            // The final item is pushed first, then the
                                                            // notification is cancelled and the receiver
                                                            // unregistered, so this instance ignores any later
                                                            // broadcast.
                                                            mDownloadNotification
                                                                    .cancelNotification(mNotificationId);
                                                            unregisterReceiver();
                                                        }
                                                    } else if (DownloadState.DOWNLOADING == download
                                                            .c()) {

                                                    } else if (DownloadState.PAUSE == download
                                                            .c()) {

                                                    }
                                                } else if ("com.baidu.clientupdate.RSA.STATUS_FAIL"
                                                        .equals(intent
                                                                .getAction())) {
                                                    // This branch skips the package-name check: it shows
                                                    // the toast, cancels the notification and
                                                    // unregisters, and leaves mDownloadId unchanged.
                                                    Toast.makeText(mContext,
                                                            "安装包存在被劫持风险，已删除",
                                                            Toast.LENGTH_LONG)
                                                            .show();

                                                    NotificationItem item = getNotificationItem();
                                                    item.mStatus = 1;
                                                    mDownloadNotification
                                                            .updateNotification(item);
                                                    mDownloadNotification
                                                            .cancelNotification(mNotificationId);
                                                    unregisterReceiver();
                                                }

                                            }

                                        };

    /**
     * Tears down in a fixed order: the ClientUpdater call if a download id is held, then the
     * notification cancel, then unregistering. After a finish event only the cancel is repeated,
     * because mDownloadId is -1 and the receiver is already null.
     */
    public void release() {
        if (mDownloadId != -1) {
            ClientUpdater.a(mContext).a(mDownloadId);
        }
        mDownloadNotification.cancelNotification(mNotificationId);
        unregisterReceiver();
    }

    /**
     * Builds a new item on each call with the fixed id, a default status of 2, and the name and
     * version taken from mUpdateInfo. Callers overwrite the status and lengths before posting it.
     */
    final NotificationItem getNotificationItem() {

        NotificationItem item = new NotificationItem();
        item.mId = mNotificationId;
        item.mStatus = 2;
        item.mName = this.mUpdateInfo.n;
        item.mVersion = this.mUpdateInfo.b;
        return item;

    }



}
