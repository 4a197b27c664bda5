package com.baidu.travel.model;

/**
 * Sub module entry, keyed by key in DiscoverModel.subMods.
 */
public class DiscoverModel$SubModItem extends DiscoverModel$SubItem {

    public String key;
    public String icon_normal;
    public String icon_focus;
    public String title;

    @Override
    public String getImageUrl() {
        return icon_normal;
    }

    /**
     * The focus icon is exposed through the extra image slot.
     */
    @Override
    public String getExraImageUrl() {
        return icon_focus;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
