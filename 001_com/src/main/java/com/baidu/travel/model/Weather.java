/*
 * Holds a scene's weather days and turns them into display values. The date and weekday strings
 * come from the device clock and default locale, not from the stored days, and each icon comes
 * from a fixed table keyed by wid. Because weathers starts with today, position i in weathers
 * lines up with getWeekString(i).
 */
package com.baidu.travel.model;

import com.baidu.travel.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Weather of a scene.
 */
public class Weather implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Today first, then the forecast days. */
    public ArrayList<DayWeather> weathers;
    /** The detail page, without its scheme. */
    public String detailUrl;

    /** Today's date, e.g. "2014-05-01". */
    public String getTimeString() {
        // A fresh formatter is built on each call, so no formatter is shared between threads. The
        // string follows the clock rather than the stored data, so it changes after midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    /** The weekday name of entry index, counted in days from today. */
    public String getWeekString(int index) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so index 1 on the last day of a month gives
        // the first day of the next month; a negative index counts back.
        day.add(Calendar.DAY_OF_MONTH, index);
        // EEEE gives the full weekday name in the default locale, so the language of the text
        // follows the device.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(day.getTime());
    }

    /** One day's weather: wid is the weather kind, temp the temperatures ("12/20"). */
    public static class DayWeather implements Serializable {
        private static final long serialVersionUID = 1L;
        public int wid;
        public String temp;
        public String weather;
        public String acc_url;

        /** The icon of this day's weather (see the static getWeatherImage). */
        public int getWeatherImage(int style) {
            return getWeatherImage(wid, style);
        }

        /**
         * The icon of a weather id: the tree holds one icon set, so every style gets it; an
         * unknown or negative id gets weather_none.
         */
        public static int getWeatherImage(int wid, int style) {
            // Ids are matched one by one, not by range. Every id from 0 to 35 except 1 has an
            // icon, and so does 53; wid 1, 36 or 52 falls to weather_none. For example, wid 24
            // returns weather_rain and wid 53 returns weather_cloudy.
            switch (wid) {
                case 0:
                    return R.drawable.weather_sunny;
                case 2:
                case 18:
                case 20:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 35:
                case 53:
                    return R.drawable.weather_cloudy;
                case 3:
                case 7:
                case 8:
                case 19:
                case 21:
                    return R.drawable.weather_windy;
                case 4:
                case 5:
                    return R.drawable.weather_thunder;
                case 6:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 26:
                case 27:
                case 28:
                case 34:
                    return R.drawable.weather_rainbow;
                case 9:
                case 10:
                case 11:
                case 12:
                case 22:
                case 23:
                case 24:
                case 25:
                    return R.drawable.weather_rain;
                default:
                    return R.drawable.weather_none;
            }
        }
    }
}
