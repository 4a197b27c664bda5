/*
 * Parses weather forecasts for each city. parse reads weather_list and passes each element to
 * CityWeathers.parse, which copies the city header and builds WeatherInfo entries from
 * weather_info.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanWeatherListModel implements Serializable {

	private static final long serialVersionUID = 2860939031351039635L;

	public ArrayList<PlanWeatherListModel.CityWeathers> plan_weathers;

	/**
	 * plan_weathers stays null when there is no weather_list array; the null check on each result
	 * keeps nulls out of the list.
	 */
	public static PlanWeatherListModel parse(JSONObject jsonObject) {
		PlanWeatherListModel plan_weathers = new PlanWeatherListModel();
		JSONArray weathersArray = jsonObject.optJSONArray("weather_list");
		if (weathersArray != null) {
			plan_weathers.plan_weathers = new ArrayList<PlanWeatherListModel.CityWeathers>();
			for (int i = 0; i < weathersArray.length(); i++) {
				PlanWeatherListModel.CityWeathers cityWeathers = PlanWeatherListModel.CityWeathers.parse(weathersArray .optJSONObject(i));
				if (cityWeathers != null) {
					plan_weathers.plan_weathers.add(cityWeathers);
				}
			}
		}
		return plan_weathers;
	}

public static class CityWeathers implements Serializable {
		private static final long serialVersionUID = -5052987356219564482L;
		public long time;
		public String detail_url;
		public String sname;
		public ArrayList<WeatherInfo> weather_list;

		public static CityWeathers parse(JSONObject jsonObject) {
			CityWeathers cityWeathers = new CityWeathers();
			// The JSON key city fills sname; a missing time becomes 0 through optLong, and missing
			// strings become empty.
			cityWeathers.sname = jsonObject.optString("city");
			cityWeathers.detail_url = jsonObject.optString("detail_url");
			cityWeathers.time = jsonObject.optLong("time");
			JSONArray weatherArray = jsonObject.optJSONArray("weather_info");
			if (weatherArray != null) {
				cityWeathers.weather_list = new ArrayList<WeatherInfo>();
				for (int i = 0; i < weatherArray.length(); i++) {
					// Each array element becomes one WeatherInfo, so forecast order follows the
					// array; wid defaults to 0 when absent.
					JSONObject weatherObject = weatherArray.optJSONObject(i);
					WeatherInfo weatherInfo = new WeatherInfo();
					weatherInfo.wid = weatherObject.optInt("wid");
					weatherInfo.weather = weatherObject.optString("weather");
					weatherInfo.temp = weatherObject.optString("temp");
					cityWeathers.weather_list.add(weatherInfo);
				}
			}
			return cityWeathers;
		}
	}
}
