package com.baidu.travel.model;

import com.baidu.java.HashMap;

import java.util.ArrayList;

/**
 * Section row. As a header it uses title, subTitle and icon. As a container it holds items, or
 * subItems for sub_mod.
 */
public class DiscoverModel$TitleItem extends DiscoverModel$SubItem {
    public String title;
    public String subTitle;
    public String icon;
    public String weburl;
    /**
     * Set only for sales sections, where it points to the header row.
     */
    public DiscoverModel$TitleItem relatedHeaderItem;
    public HashMap<String, DiscoverModel$SubItem> subItems;
    public ArrayList<DiscoverModel$SubItem> items;

    /**
     * Every instance is a title row, whatever its role.
     */
    public DiscoverModel$TitleItem() {
        isTitle = true;
    }

    public String getImageUrl() {
        return icon;
    }

    // drawable resource ids of the section header icons
    public int getImageRes() {
        int id = 0;
        if (DiscoverModel.TYPE_SEASON.equals(itemKey)) {
            id = 2130838066;
        } else if (DiscoverModel.TYPE_THEME.equals(itemKey)) {
            id = 2130838067;
        } else if (DiscoverModel.TYPE_DISCOVERY.equals(itemKey)) {
            id = 2130838064;
        } else if (DiscoverModel.TYPE_NOTES.equals(itemKey)) {
            id = 2130838065;
        } else if (DiscoverModel.TYPE_SALES.equals(itemKey)) {
            id = 2130838491;
        } else {
            id = super.getImageRes();
        }
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

}
