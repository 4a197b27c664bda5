package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Title and caption of one album picture, taken from its ext object.
 */
public class SceneNew$AlbumDesc implements Serializable{
    private static final long serialVersionUID = -6613900546401415843L;
    public String title;
    public String desc;
}
