package com.baidu.travel.manager;

import com.baidu.travel.BaiduTravelApp;

public class PreferenceHelper$DiscoverChannelNewNotice {
    /** 用于标记更新时间 */
    public static final String DISCOVER_CHANNEL_LAST_UPDATE_TIME = "discover_chanlel_last_update_time";
    /** 用户用户最后访问时间 */
    public static final String DISCOVER_CHANNEL_LAST_USER_VISIT_TIME = "discover_chanlel_last_user_visit_time";

    /**
     * Time values are opaque longs compared by hasUpdateAfterUserLastVisit. 0 means never stored.
     */
    public static long getLastUpdateTime() {
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getLong(DISCOVER_CHANNEL_LAST_UPDATE_TIME,
                0L);
    }

    public static void setLastUpdateTime(long updateTime) {
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putLong(DISCOVER_CHANNEL_LAST_UPDATE_TIME,
                updateTime).commit();
    }

    public static long getLastUserVisitTime() {
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getLong(DISCOVER_CHANNEL_LAST_USER_VISIT_TIME, 0L);
    }

    public static void setLastUserVisitTime(long userVisitTime) {
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putLong(DISCOVER_CHANNEL_LAST_USER_VISIT_TIME,
                userVisitTime).commit();
    }

    public static boolean hasUpdateAfterUserLastVisit() {
        long userLastVisitTime = getLastUserVisitTime();
        // True if the user never visited (0), or if the update is newer. Update 200 with visit 150
        // gives true, and visit 0 gives true even when the update time is 0.
        return PreferenceHelper$DiscoverChannelNewNotice.getLastUpdateTime() > userLastVisitTime || userLastVisitTime == 0;
    }
}
