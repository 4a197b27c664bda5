/*
 * Plain data holder for a footprint search result: the searched place with its sid, name and
 * region names, two counts, and lists of footprint items and city items, where each city carries x
 * and y coordinates.
 */
package com.baidu.travel.model;

import java.util.List;

public class FootprintSearchModel {
    public String sid;
    public String sname;
    public String city;
    public String provice;
    public String country;
    public int footTotal;
    public int cityTotal;
    public List<FootItem> footlist;
    public List<CityItem> citylist;

    public static class CityItem {
        public String sid;
        public String sname;
        public String parentName;
        public double x;
        public double y;
    }

    public static class FootItem {
        public String sid;
        public String sname;
        public int type;
    }
}
