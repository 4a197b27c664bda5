package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * albums starts as an empty list, so loadData can append without a null check.
 */
public class SceneNew$ScenePicAlbumList implements Serializable {
    public static final String HAS_MORE = "1";
    private static final long serialVersionUID = 5462858061574427779L;
    public String total;
    public String hasMore;
    public ArrayList<SceneNew$ScenePicAlbum> albums = new ArrayList<SceneNew$ScenePicAlbum>();
}
