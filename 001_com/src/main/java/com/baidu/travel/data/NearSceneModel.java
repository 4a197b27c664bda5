/*
 * Wraps a NearGetSceneData as a LoadModel. Latitude and longitude pass straight through to it, and
 * the result is whatever scene it holds after loading.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.NearScene;

/**
 * The scene the user's place lies in, from {@link NearGetSceneData}.
 */
public class NearSceneModel extends LoadModel<NearScene> {
	private final NearGetSceneData data;

	public NearSceneModel(Context context) {
		data = new NearGetSceneData(context);
	}

	public void setLatitude(double latitude) {
		data.setLatitude(latitude);
	}

	public void setLongitude(double longitude) {
		data.setLongitude(longitude);
	}

	@Override
	protected LvyouData getData() {
		return data;
	}

	@Override
	public NearScene getResult() {
		// This is null until the wrapped data object has stored a scene.
		return data.getmScene();
	}
}
