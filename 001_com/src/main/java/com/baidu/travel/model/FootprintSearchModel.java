package com.baidu.travel.model;

import java.util.List;

/**
 * footTotal and cityTotal are separate fields and are not tied to the list sizes.
 */
public class FootprintSearchModel {
    public String sid;
    public String sname;
    public String city;
    public String provice;
    public String country;
    public int footTotal;
    public int cityTotal;
    public List<FootprintSearchModel$FootItem> footlist;
    public List<FootprintSearchModel$CityItem> citylist;
}
