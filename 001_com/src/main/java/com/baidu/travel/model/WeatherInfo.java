/*
 * A plain serializable holder for one city's daily weather; its wid can be passed to
 * Weather.DayWeather.getWeatherImage to get an icon.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * One day's weather of a plan's city: wid is the weather kind, temp the temperatures.
 */
public class WeatherInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sname;
    public int wid;
    public String weather;
    public String temp;
}
