/*
 * Runs when a MoreScenesActivity page request ends: it clears the loading flag, hides the loading
 * view, appends the page or shows the error, then updates the footer either way.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

/**
 * A page of MoreScenesActivity's scene list has arrived (or failed): it is appended, the footer
 * is updated and the next page may be asked for.
 */
class SceneCallback implements DataChangedListener {
	final MoreScenesActivity activity;

	SceneCallback(MoreScenesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		synchronized (this) {
			// The flag is cleared before anything else, on success and on failure alike.
			activity.isLoadingMore = false;
		}
		activity.loadingView.setVisibility(View.GONE);
		if (status == LvyouData.DATA_SUCCESS) {
			activity.onScenesLoaded();
		} else {
			activity.showError(R.string.networkerr_message, R.string.more_scene_category_content_empty_retry);
		}
		// The footer is refreshed after either the scenes or the error have been shown.
		activity.updateLoadMoreFooter(0);
	}
}
