package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Weather of a scene.
 */
public class Weather implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One day's weather: wid is the weather kind, temp the temperatures ("12/20"). */
    public static class DayWeather implements Serializable {
        private static final long serialVersionUID = 1L;
        public int wid;
        public String temp;
        public String weather;
        public String acc_url;
    }
}
