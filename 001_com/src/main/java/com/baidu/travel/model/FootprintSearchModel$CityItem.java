package com.baidu.travel.model;

/**
 * Public data fields with no validation; any string may be null.
 */
public class FootprintSearchModel$CityItem {
        public String sid;
        public String sname;
        public String parentName;
        public double x;
        public double y;
    }
