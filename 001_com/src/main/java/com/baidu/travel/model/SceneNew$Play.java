package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Count and preview picture for one play section.
 */
public class SceneNew$Play implements Serializable{
    private static final long serialVersionUID = 6338211838450587448L;
    public int count;
    public String pic_url;
}
