/*
 * Reacts to any offline package change, whatever its status and package. It recomputes the offline
 * state of all of MoreScenesActivity's scenes and refreshes the list.
 */
package com.baidu.travel.ui;

import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager.OfflinePackageChangedListener;

/**
 * When the offline packages change, MoreScenesActivity's rows check their packages again (on the
 * UI thread, as the change may be told on another).
 */
class OfflineCallback implements OfflinePackageChangedListener {
	final MoreScenesActivity activity;

	OfflineCallback(MoreScenesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OPMStatusChanged(int status, NewOfflinePackage pkg) {
		// Posted to the UI thread, because the adapter and its views may only be touched there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.updateOfflineState(activity.scenes);
				activity.sceneAdapter.notifyDataSetChanged();
			}
		});
	}
}
