/*
 * Runs once RaiderNewActivity's content view is shown. It puts the home fragment in place,
 * registers the download listener and checks for a reminder, in that order.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.util.ContentViewLoader;

/**
 * Once RaiderNewActivity's content is on screen: the home page goes into the container, the
 * activity starts hearing finished downloads and shows the reminder for any not yet seen.
 */
class RaiderLoadCallback implements ContentViewLoader.ViewShowingListener {
	final RaiderNewActivity activity;

	RaiderLoadCallback(RaiderNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void contentViewDidShow() {
		// A finishing activity gets no fragment transaction and registers no listener.
		if (activity.isFinishing()) {
			return;
		}
		// commitAllowingStateLoss lets the replace go through even after the activity's state was
		// saved; the cost is that the change may be missing from that saved state.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, activity.homeFragment).commitAllowingStateLoss();
		NewOfflinePackageManager.getInstance(activity).addOfflinePackageChangedListener(activity.downloadListener);
		// Checked at once, after the listener is added, so downloads that finished before
		// registration are covered too.
		activity.showDownloadReminder();
	}
}
