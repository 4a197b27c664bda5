package com.baidu.travel.model;

/**
 * Theme scene card. Only title and pic_url are shown; the subtitle stays "".
 */
public class DiscoverModel$ThemeItem extends DiscoverModel$SubItem {

    public String key;
    public String pic_url;
    public String title;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return pic_url;
    }

}
