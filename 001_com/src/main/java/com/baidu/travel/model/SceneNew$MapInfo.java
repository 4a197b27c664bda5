package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Map coordinates, kept as the strings received rather than parsed numbers.
 */
public class SceneNew$MapInfo implements Serializable{
    private static final long serialVersionUID = 5889425726207158807L;
    public String x;
    public String y;
}
