package com.baidu.travel.model;

import java.io.Serializable;

/**
 * is_cover == 1 marks the cover picture that getCoverImageUrl looks for.
 */
public class SceneNew$AlbumItem implements Serializable{
    private static final long serialVersionUID = 898342413550826135L;
    public String pic_url;
    public int is_cover;
    public SceneNew$AlbumDesc ext;
    public int width;
    public int height;
}
