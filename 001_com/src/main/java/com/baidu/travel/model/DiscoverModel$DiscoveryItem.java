package com.baidu.travel.model;

import com.baidu.travel.util.TimeUtils;

/**
 * Card for the discovery section. Its channel name is shown as the extra info.
 */
public class DiscoverModel$DiscoveryItem extends DiscoverModel$SubItem {

    public String card_id;
    public String channel_id;
    public String channel_name;
    public String title;
    public String desc;
    public String pic_url;
    public long create_time;

    @Override
    public String getImageUrl() {
        return pic_url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return desc;
    }

    @Override
    public String getExtraInfo() {
        return channel_name;
    }

    /**
     * A create_time of zero or less means the time is unknown, and the method returns "".
     */
    @Override
    public String getTime() {
        if (create_time > 0) {
            // The formatted result includes seconds, e.g. "yyyy.MM.dd HH:mm:ss".
            return TimeUtils.formatTime(create_time, "yyyy.MM.dd HH:mm:ss");
        }
        return super.getTime();
    }

}
