/*
 * Callback for SceneSearchActivity's suggestion request: a success status shows the suggestion
 * loader's response, and any other status, or a null loader, shows the history list instead.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

/**
 * The suggestions for the typed keyword came: they are listed, or the error view is shown when
 * the request failed.
 */
class SuggestListener implements DataChangedListener {
	final SceneSearchActivity activity;

	SuggestListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		// A response that arrives after the screen starts closing is dropped.
		if (activity.isFinishing()) {
			return;
		}
		// The suggestions are read from activity.suggestionLoader; the task argument is not used.
		if (status == LvyouData.DATA_SUCCESS && activity.suggestionLoader != null) {
			activity.showSuggestions(activity.suggestionLoader.getSugResponse());
		} else {
			activity.setHistoryVisible(true);
		}
	}
}
