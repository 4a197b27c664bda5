/*
 * Wraps a SceneOverviewData request so LoadModel can run it, then turns the loaded scene into a
 * Weather that holds today's forecast and a detail link.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.SceneNew;
import com.baidu.travel.model.Weather;

import java.util.ArrayList;

/**
 * Today's weather of a scene, as the scene overview request gives it.
 */
public class WeatherModel extends LoadModel<Weather> {
	private final SceneOverviewData data;

	public WeatherModel(Context context, String sceneId) {
		// The request is built once with the "v4" argument; setSceneId can later point this same
		// request at another scene.
		data = new SceneOverviewData(context, "v4");
		data.setSceneId(sceneId);
	}

	public void setSceneId(String sceneId) {
		data.setSceneId(sceneId);
	}

	@Override
	protected LvyouData getData() {
		return data;
	}

	/**
	 * The weather, with today as its one entry (no entry when the answer had none), or null
	 * before a load succeeded.
	 */
	@Override
	public Weather getResult() {
		SceneNew sceneNew = data.getData();
		if (sceneNew == null || sceneNew.data == null) {
			return null;
		}
		Weather weather = new Weather();
		if (sceneNew.data.weather != null) {
			weather.weathers = new ArrayList<Weather.DayWeather>();
			weather.weathers.add(sceneNew.data.weather);
			String url = sceneNew.data.weather.acc_url;
			// The weather page adds the scheme itself.
			weather.detailUrl = url != null && url.startsWith("http://") ? url.substring(7) : url;
		}
		return weather;
	}
}
