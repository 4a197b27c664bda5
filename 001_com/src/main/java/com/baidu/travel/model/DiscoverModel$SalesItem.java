package com.baidu.travel.model;

import com.baidu.travel.config.Config;
import com.baidu.travel.util.TimeUtils;

/**
 * Sales card. It is only displayed through the sales section's list row.
 */
public class DiscoverModel$SalesItem extends DiscoverModel$SubItem {

    public String title;
    public String subtitle;
    public String pic_url;
    public String url;
    public int cost;
    public long end_time;

    /**
     * Returns true only while end_time is strictly later than the offset-adjusted current time.
     * end_time must use the same unit as getNowTicks.
     */
    public boolean isvalide() {
        long now = TimeUtils.getNowTicks() + Config.TIME_OFFSET;
        return (end_time - now) > 0;
    }

    @Override
    public String getImageUrl() {
        return pic_url;
    }

    public String getTitle() {
        return title;
    }
}
