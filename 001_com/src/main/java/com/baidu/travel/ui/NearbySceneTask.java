/*
 * A one-shot lookup. start() copies SceneSearchActivity's latitude and longitude into a
 * NearGetSceneData request and sends it. The first answer unregisters this listener. A successful
 * answer with a scene id sets the activity's currentScene and location text.
 */
package com.baidu.travel.ui;

import android.text.TextUtils;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.NearGetSceneData;
import com.baidu.travel.model.NearScene;
import com.baidu.travel.model.Scene;

/**
 * Asks which scene the user's place lies in; the location header then names it and opens it.
 */
class NearbySceneTask implements DataChangedListener {
	final SceneSearchActivity activity;
	private final NearGetSceneData data;

	NearbySceneTask(SceneSearchActivity activity) {
		this.activity = activity;
		data = new NearGetSceneData(activity.getApplicationContext());
	}

	/**
	 * The activity's coordinates must be set before this call, since they are read only here.
	 */
	void start() {
		data.setLatitude(activity.latitude);
		data.setLongitude(activity.longitude);
		data.registerDataChangedListener(this);
		data.requestData();
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		// Unregistered on any answer, so each start() handles a single result.
		data.unregisterDataChangedListener(this);
		NearScene near = data.getmScene();
		if (status != LvyouData.DATA_SUCCESS || near == null || TextUtils.isEmpty(near.sId) || activity.isFinishing()) {
			return;
		}
		Scene scene = new Scene();
		scene.id = near.sId;
		scene.name = near.sName;
		activity.currentScene = scene;
		activity.locationText.setText(near.sName);
	}
}
