/*
 * Holds the string keys that map screens use to pass data in bundles; CommonMapFragment reads its
 * marker type under INTENT_MARKER_TYPE.
 */
package com.baidu.travel.ui.map;

/**
 * 地图相关Intent参数Key
 * 
 */
public class IntentParams {

    /** 所有标注点集合 */
    public static final String INTENT_POI_BUBBLES = "intent_poi_bubbles";
    public static final String INTENT_PATH_BUBBLES = "intent_path_bubbles";
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_POI_TYPE = "intent_poi_type";
    public static final String INTENT_MARKER_TYPE = "intent_marker_type";



}
