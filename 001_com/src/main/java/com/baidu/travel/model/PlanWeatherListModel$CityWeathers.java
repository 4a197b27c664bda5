package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanWeatherListModel$CityWeathers implements Serializable {
		private static final long serialVersionUID = -5052987356219564482L;
		public long time;
		public String detail_url;
		public String sname;
		public ArrayList<WeatherInfo> weather_list;

		/**
		 * jsonObject must not be null. The city name comes from "city", and time is 0 when
		 * missing. weather_list stays null when "weather_info" is absent.
		 */
		public static PlanWeatherListModel$CityWeathers parse(JSONObject jsonObject) {
			PlanWeatherListModel$CityWeathers cityWeathers = new PlanWeatherListModel$CityWeathers();
			cityWeathers.sname = jsonObject.optString("city");
			cityWeathers.detail_url = jsonObject.optString("detail_url");
			cityWeathers.time = jsonObject.optLong("time");
			JSONArray weatherArray = jsonObject.optJSONArray("weather_info");
			if (weatherArray != null) {
				cityWeathers.weather_list = new ArrayList<WeatherInfo>();
				for (int i = 0; i < weatherArray.length(); i++) {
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
