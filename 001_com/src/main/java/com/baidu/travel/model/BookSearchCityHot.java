/*
 * Holds the hot cities for the booking search, with a title, and flattens them into a list of city
 * names.
 */
package com.baidu.travel.model;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class BookSearchCityHot implements Serializable {

    private static final long serialVersionUID = 1209063591058325110L;

    public ArrayList<CityItem> cities;
    public String title;

    public static class CityItem {
        public String sname;
    }

    public ArrayList<String> convert() {
        ArrayList<String> cities = new ArrayList<String>();
        if (this.cities != null) {
            for (CityItem key : this.cities) {
                cities.add(key.sname);
            }
        }
        // Falls back to the bundled hotcities string array when cities is null or empty, so the
        // result is empty only if that array is.
        if (cities.size() == 0) {
            cities.addAll(Arrays.asList(BaiduTravelApp.getContext().getResources().getStringArray(R.array.hotcities)));
        }
        return cities;
    }


}
