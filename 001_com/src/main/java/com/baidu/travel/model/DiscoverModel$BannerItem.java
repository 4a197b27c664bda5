package com.baidu.travel.model;

import com.baidu.travel.util.SafeUtils;

/**
 * Banner card. The fields are filled by Gson from JSON keys of the same names.
 */
public class DiscoverModel$BannerItem extends DiscoverModel$SubItem{
    public String pic_url;
    public String title;
    public String pic_url_background;
    public String pic_url_text;
    public DiscoverModel$ExtItem ext;

    /**
     * Prefers the background picture and falls back to pic_url when it is empty.
     */
    @Override
    public String getImageUrl() {
        if (!SafeUtils.safeStringEmpty(pic_url_background)) {
            return pic_url_background;
        }
        return pic_url;
    }

    /**
     * Returns the text overlay picture when present, otherwise "".
     */
    public String getExraImageUrl() {
        if (!SafeUtils.safeStringEmpty(pic_url_text)) {
            return pic_url_text;
        }
        return super.getExraImageUrl();
    }

    @Override
    public String getTitle() {
        return title;
    }
}
