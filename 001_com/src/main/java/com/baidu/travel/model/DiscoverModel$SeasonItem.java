package com.baidu.travel.model;

/**
 * Season scene card. Gson fills the fields by JSON key. Only sname, abs_desc and pic_url are shown
 * by the getters.
 */
public class DiscoverModel$SeasonItem extends DiscoverModel$SubItem {
    public String sname;
    public String sid;
    public String surl;
    public String parent_sid;
    public int scene_layer;
    public String abs_desc;
    public String pic_url;

    @Override
    public String getTitle() {
        return sname;
    }

    @Override
    public String getSubTitle() {
        return abs_desc;
    }

    @Override
    public String getImageUrl() {
        return pic_url;
    }

}
