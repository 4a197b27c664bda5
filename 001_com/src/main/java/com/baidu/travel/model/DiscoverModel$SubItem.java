package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * banner 和 item的基类
 */
public abstract class DiscoverModel$SubItem {
    /**
     * True only for TitleItem, which lets one list mix header rows and card rows.
     */
    public boolean isTitle = false;
    
    public String itemKey;
    public String type;

    /**
     * Subclasses choose which of their fields act as the shown image and title.
     */
    public abstract String getImageUrl();

    public String getSubTitle() {
        return "";
    }

    public int getImageRes() {
        return 0;
    }

    public abstract String getTitle();

    public String getTime() {
        return "";
    }

    public String getExtraInfo() {
        return "";
    }

    public String getExraImageUrl() {
        return "";
    }

    /**
     * Returns null for null or empty input and for malformed JSON; syntax errors are logged, not
     * thrown. Callers treat null as a failed card.
     */
    public static <T extends DiscoverModel$SubItem> T loadData(String str, Class<T> clazz) {
        T item = null;
        try {
            Gson gson = new Gson();
            item = gson.fromJson(str, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return item;
    }
}
