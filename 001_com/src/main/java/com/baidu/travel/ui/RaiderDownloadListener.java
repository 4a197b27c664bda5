/*
 * Listens to the offline package manager and reacts only to CHANGE_ADDED with a non-null package;
 * every other status is ignored.
 */
package com.baidu.travel.ui;

import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.offline.NewOfflinePackageManager.OfflinePackageChangedListener;

/**
 * A package that finished downloading shows RaiderNewActivity's download reminder. The manager
 * may report from a download thread, so the reminder is shown on the activity's handler.
 */
class RaiderDownloadListener implements OfflinePackageChangedListener {
	final RaiderNewActivity activity;

	RaiderDownloadListener(RaiderNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OPMStatusChanged(int status, NewOfflinePackage pkg) {
		if (status == NewOfflinePackageManager.CHANGE_ADDED && pkg != null) {
			// By the time the posted runnable runs, the activity may be finishing. That is why the
			// check sits inside the runnable and not before posting.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						activity.showDownloadReminder();
					}
				}
			});
		}
	}
}
