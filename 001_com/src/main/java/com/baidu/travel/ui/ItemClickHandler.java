/*
 * Looks up the clicked row through the list itself, so header and footer offsets are handled, and
 * opens it only when it is a scene; any other row is ignored.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.model.RaiderSceneData;

/**
 * A scene row of MoreScenesActivity opens that scene; the footer row is not a scene.
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {
	final MoreScenesActivity activity;

	ItemClickHandler(MoreScenesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof RaiderSceneData) {
			activity.openScene((RaiderSceneData) item);
		}
	}
}
