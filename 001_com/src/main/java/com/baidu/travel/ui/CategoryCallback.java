/*
 * Handles the LvyouData category request of MoreScenesActivity. It hides the loading view on any
 * outcome, then either shows the categories or shows an error with a network message and a retry
 * text.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

/**
 * The category tree of MoreScenesActivity has arrived: it fills the open filter panel, or tells of
 * the failure.
 */
class CategoryCallback implements DataChangedListener {
	final MoreScenesActivity activity;

	CategoryCallback(MoreScenesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		activity.loadingView.setVisibility(View.GONE);
		if (status == LvyouData.DATA_SUCCESS) {
			activity.showCategories();
		} else {
			activity.showError(R.string.networkerr_message, R.string.more_scene_category_content_empty_retry);
		}
	}
}
