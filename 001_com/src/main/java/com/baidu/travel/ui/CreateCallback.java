/*
 * Runs once UserNewActivity's content view is showing and branches on isSelf.
 */
package com.baidu.travel.ui;

import com.baidu.travel.util.ContentViewLoader;

/**
 * Once the user page's content shows: the own page follows the sign-in state and the list
 * broadcasts; another user's page loads that user.
 */
class CreateCallback implements ContentViewLoader.ViewShowingListener {
	final UserNewActivity activity;

	CreateCallback(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void contentViewDidShow() {
		if (activity.isSelf) {
			// The listener and receivers are registered before refreshForLogin runs.
			activity.userManager.addListener(activity);
			activity.registerReceivers();
			activity.refreshForLogin();
		} else {
			activity.loadUserInfo();
		}
	}
}
