package com.baidu.travel.model;

import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;

/**
 * Note card that covers both travel notes and picture travels. Every getter tolerates a missing
 * ext.
 */
public class DiscoverModel$NoteItem extends DiscoverModel$SubItem {

    public DiscoverModel$ExtItem ext;

    @Override
    public String getImageUrl() {
        return ext != null ? ext.pic_url : "";
    }

    @Override
    public String getTitle() {
        return ext != null ? ext.title : "";
    }

    /**
     * Picks a fixed label from the item type: "精华游记" for notes, "精美大图" for pictravel, and "" for
     * anything else.
     */
    @Override
    public String getSubTitle() {
        if (DiscoverModel.ITEM_TYPE_NOTES.equals(type)) {
            return "精华游记";
        } else if (DiscoverModel.ITEM_TYPE_PICTRAVEL.equals(type)) {
            return "精美大图";
        } else {
            return super.getSubTitle();
        }
    }

    /**
     * Uses start_time first; if it is absent, uses the picture travel's min_date.
     */
    @Override
    public String getTime() {
        try {
            if (ext != null && !SafeUtils.safeStringEmpty(ext.start_time)) {
                // A non-numeric start_time throws here and the method returns "". In that case
                // min_date is not tried.
                return TimeUtils.formatTime(Long.valueOf(ext.start_time),"yyyy-MM-dd");
            } else if (ext != null && ext.pictravelInfo != null
                    && !SafeUtils.safeStringEmpty(ext.pictravelInfo.min_date)) {
                // Turns a "yyyy/MM/dd" value into "yyyy-MM-dd".
                return ext.pictravelInfo.min_date.replaceAll("/", "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getTime();
    }

    /**
     * A positive integer count from notes wins. Otherwise the picture travel's count string is
     * returned verbatim.
     */
    @Override
    public String getExtraInfo() {
        if (ext != null && ext.view_count > 0) { // 精华游记阅读数
            return ext.view_count + "";
        } else if (ext != null && ext.pictravelInfo != null
                && !SafeUtils.safeStringEmpty(ext.pictravelInfo.view_count)) { // 精美大图阅读数
            return ext.pictravelInfo.view_count;
        } else {
            return super.getExtraInfo();
        }
    }

    /**
     * May return null when user_info exists but has no avatar.
     */
    @Override
    public String getExraImageUrl() {
        if (ext != null && ext.userInfo != null) {
            return ext.userInfo.avatar_pic;
        } else {
            return super.getExraImageUrl();
        }
    }
}
