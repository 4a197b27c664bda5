/*
 * Maps grid positions to screens for the near page's current scene; each screen gets the scene id
 * under its own extra key.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The near page's grid opens the scene's local pages as the local page's grid does: entertainment,
 * traffic, shopping and hotels (the food and scene items open nothing there either).
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	final NearActivity activity;

	GridItemClickListener(NearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a scene id no screen can be opened, so clicks are ignored until the scene is
		// known.
		if (activity.scene == null || activity.scene.sId == null) {
			return;
		}
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setClass(activity, EntertainmentActivity.class);
			intent.putExtra("keysceneid", activity.scene.sId);
			break;
		case 1:
			// Traffic is opened by the activity itself, so no intent is started here.
			activity.openTraffic();
			return;
		case 2:
			intent.setClass(activity, ShoppingActivity.class);
			intent.putExtra("sid", activity.scene.sId);
			break;
		case 4:
			intent.setClass(activity, HotelRaiderContainerActivity.class);
			intent.putExtra("keysceneid", activity.scene.sId);
			intent.putExtra("loadonline", true);
			intent.putExtra("mapid", activity.scene.mapid);
			break;
		// Position 3 and any position past 4 land here and start nothing.
		default:
			return;
		}
		activity.startActivity(intent);
	}
}
