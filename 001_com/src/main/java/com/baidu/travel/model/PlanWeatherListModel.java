package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanWeatherListModel implements Serializable {

	private static final long serialVersionUID = 2860939031351039635L;

	public ArrayList<PlanWeatherListModel$CityWeathers> plan_weathers;

	/**
	 * jsonObject must not be null. plan_weathers stays null when "weather_list" is absent, and an
	 * empty array gives an empty list.
	 */
	public static PlanWeatherListModel parse(JSONObject jsonObject) {
		PlanWeatherListModel plan_weathers = new PlanWeatherListModel();
		JSONArray weathersArray = jsonObject.optJSONArray("weather_list");
		if (weathersArray != null) {
			plan_weathers.plan_weathers = new ArrayList<PlanWeatherListModel$CityWeathers>();
			for (int i = 0; i < weathersArray.length(); i++) {
				PlanWeatherListModel$CityWeathers cityWeathers = PlanWeatherListModel$CityWeathers.parse(weathersArray .optJSONObject(i));
				if (cityWeathers != null) {
					plan_weathers.plan_weathers.add(cityWeathers);
				}
			}
		}
		return plan_weathers;
	}
}
