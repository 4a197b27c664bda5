/*
 * Integer codes for how map markers are labelled, passed as the marker type to LineMapFragment,
 * whose markWith draws an icon only for MARK_NUMBER.
 */
package com.baidu.travel.ui.map;

public class MarkTypeValues {
    /**
     * 不显示
     * */
    public static final int MARK_NONE = 0;
    /**
     * 以数字标记
     * */
    public static final int MARK_NUMBER = 1;
    /**
     * 以景点标记
     * */
    public static final int MARK_SCENE = 2;
    /**
     * 以酒店标记
     * */
    public static final int MARK_HOTEL = 3;
    /**
     * 以餐厅标记
     * */
    public static final int MARK_RESTAURANT = 4;
    /**
     * 以娱乐标记
     * */
    public static final int MARK_ENTERTAINMENT = 5;
    /**
     * 以交通站标记
     * */
    public static final int MARK_TRAFFIC_STATION = 6;
}
