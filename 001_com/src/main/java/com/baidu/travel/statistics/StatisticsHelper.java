/*
 * Wraps the StatService analytics library behind static helpers so screens can report lifecycle
 * and custom events without calling the library directly. Callers pass one of the event-name
 * constants together with one of the label constants. Every onEvent overload ends in the
 * three-argument Context overload, except the duration one, which calls the library itself. Each
 * overload returns true only when its own non-empty check passes. Activity resume and pause are
 * forwarded as-is, and setAppChannel configures the channel and turns off the library's debug
 * mode.
 */
package com.baidu.travel.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;

public class StatisticsHelper {

    /**
     * Log tag for the debug line written before each forwarded event, so sent events can be
     * filtered in logcat.
     */
    private final static String TAG = "StatisticsHelper";
    /**
     * Event identifiers go in the event argument of onEvent. The LABEL_ constants below go in
     * eventLabel, so one event name groups many labelled counters on the analytics side.
     */
    public final static String EVENT_FIRST_VISIT_PAGE = "V2_first_visit_page";
    public final static String EVENT_SCENE_PAGE = "V2_scene_page";
    public final static String EVENT_TICKET_ORDER = "V2_ticket_order";
    public final static String EVENT_HOTEL_PAGE = "V2_hotel_page";
    public final static String EVENT_LOCAL_PAGE = "V2_local_page";
    public final static String EVENT_NATION_HOMEPAGE = "V2_nation_homepage";
    public final static String EVENT_USER = "V2_user";
    public final static String EVENT_REMARK_UGC = "V2_remark_ugc";
    public final static String EVENT_REMARK_UEX = "V2_remark_uex";
    public final static String EVENT_TRAFFIC = "V2_traffic";
    public final static String EVENT_HOTEL_ORDER = "V2_hotel_order";
    public final static String EVENT_MORE_RAIDER_PAGE = "V2_more_raider_page";
    public final static String EVENT_RAIDER_HOMEPAGE = "V2_raider_homepage";
    public final static String EVENT_STAT_OTHERS = "V2_stat_others";
    public final static String EVENT_CITY_OTHERS = "V2_city_others";
    public final static String EVENT_FOOD_PAGE = "V2_food_page";
    public final static String EVENT_ROUTE_PAGE = "V2_route_page";
    public final static String EVENT_NOTE_DETAIL = "V2_note_detail";
    public final static String EVENT_PICTURE_ALBUM_VIEW = "V2_album_view";
    public final static String EVENT_PICTURE_ALBUM_ACTION = "V2_album_action";
    /**
     * These four form a time and page-view pair for each of offline and online, so a caller picks
     * the key that matches both what it measures and the current data source.
     */
    public final static String EVENT_RAIDER_KEY_TIME_OFFLINE = "V2_City_Time_OFL";
    public final static String EVENT_RAIDER_KEY_PV_OFFLINE = "V2_City_PV_OFL";
    public final static String EVENT_RAIDER_KEY_TIME_ONLINE = "V2_City_Time_OL";
    public final static String EVENT_RAIDER_KEY_PV_ONLINE = "V2_City_PV_OL";

    // 初访
    public final static String LABEL_FIRST_VISIT_PV = "初访必读页面PV";
    // 景点
    public final static String LABEL_SCENE_PV = "景点页面PV";
    /**
     * Labels are sent verbatim as counter names, so editing a string starts a new counter instead
     * of continuing the old one.
     */
    public final static String LABEL_SCENE_MAP_CLICKED = "地图按钮点击量";
    public final static String LABEL_SCENE_CLICKED = "景点点击量";
    public final static String LABEL_SCENE_FILTER_CLICKED = "景点筛选按钮点击量";
    public final static String LABEL_SCENE_ORDER_CLICKED = "排序按钮点击量";
    public final static String LABEL_SCENE_LOAD_MORE = "上拉加载次数";
    // 全城预定
    public final static String LABEL_TOP_TEN_TICKET_EXPAND_CLICK = "前10个票种展开的点击量";
    // 酒店
    public final static String LABEL_HOTEL_DETAIL_PV = "酒店详情页PV";
    public final static String LABEL_HOTEL_RECOMMEND_DISPLAYED = "住宿区域下方推荐酒店展现量";
    public final static String LABEL_HOTEL_RECOMMEND_CLICKED = "住宿区域下方推荐酒店点击量";
    // 切换城市
    public final static String LABEL_LOCAL_CITY_SEARCH_CLICK = "切换城市页面搜索框点击量";
    public final static String LABEL_LOCAL_HOT_CITY_CLICK = "切换城市热门城市点击量";
    public final static String LABEL_LOCAL_CITY_LIST_CLICK = "切换城市页下方城市点击量";
    // 国家首页
    public final static String LABEL_NATION_HOMEPAGE_DOWNLOAD_CLICK = "【国家首页】离线包未下载时下载按钮点击次数";
    public final static String LABEL_NATION_HOMEPAGE_DOWNLOADED_BUTTON_CLICK = "【国家首页】国家离线包已离线时按钮点击次数";
    public final static String LABEL_NATION_HOMEPAGE_DOWNLOAD_SUCCESS_CLICK = "【国家攻略】国家攻略下载量";
    // PUGC
    public final static String LABEL_ALBUM_FILTER_CLICK_COUNT = "滤镜点击量";
    public final static String LABEL_ALBUM_SMART_SORT_SUCCESS = "智能整理页完成创建次数";
    public final static String LABEL_ALBUM_MY_ALBUM_LIST_CREATE_CLICK = "我的画册列表-创建按钮点击";
    public final static String LABEL_ALBUM_PHOTO_RECOMMEND_CLICK = "画册图片赞按钮的点击量";
    public final static String LABEL_ALBUM_PHOTO_SMART_SORT_CLICK = "智能整理功能使用量";
    public final static String LABEL_ALBUM_FILTER_ORIGIN_PHOTO_COUNT = "滤镜原图确认量";
    public final static String LABEL_ALBUM_FILTER_STATUS_CONFIRM_COUNT = "滤镜状态确认量";
    public final static String LABEL_EXIT_CANCEL = "退出提示-取消";
    public final static String LABEL_EXIT_OK = "退出提示-确定点击量";
    public final static String LABEL_ALBUM_DETAIL_ADD_PHOTO_FROM_ALBUM = "画册详情编辑-从相册添加点击";
    public final static String LABEL_ALBUM_DETAIL_TITLE_MODIFY_COMPLETE = "画册详情编辑-标题-完成点击";
    public final static String LABEL_ALBUM_DETAIL_COVER_EDIT_COMPLETE = "画册详情编辑-封面图-完成";
    public final static String LABEL_GOOGLE_MAP_ENTER = "google地图使用量（入口点击总量）";
    public final static String LABEL_PHOTO_PV = "大图浏览量";
    public final static String LABEL_NEW_CREATE_PHOTO = "新增完成-照片";
    // 餐馆
    public final static String LABEL_RESTAURANT_DETAIL_PV = "餐馆详情页PV";
    public final static String LABEL_RESTAURANT_RECOMMEND_DISPLAYED = "必吃美食下方推荐餐馆展现量";
    public final static String LABEL_RESTAURANT_RECOMMEND_CLICKED = "必吃美食下方推荐餐馆点击量";
    // RaiderHomepage
    public final static String LABEL_RAIDER_HOMEPAGE_SUGGESTION_CLICKED = "推荐攻略（包含下载按钮）点击量";
    public final static String LABEL_RAIDER_HOMEPAGE_DOWNLOAD_CLICKED = "推荐攻略下载按钮点击量";
    // More Raider
    public final static String LABEL_MORE_RAIDER_SEARCH_RESULT_CLICKED = "筛选结果攻略点击量（包括下载按钮）";
    public final static String LABEL_MORE_RAIDER_DEFAULT_CLICKED = "默认攻略点击量（包括下载按钮）";
    // Traffic
    public final static String LABEL_TRAFFIC_TAB_CLICK = "交通页子tab点击数量";
    public final static String LABEL_TRAFFIC_SWIPE = "交通页切换滑动页面数量";
    // 酒店
    public static final String LABEL_HOTEL_ORDER_DETAIL_ORDER_CLICK = "【预定】【NA酒店】详情页-预定button 点击量";
    public static final String LABEL_HOTEL_ORDER_DETAIL_CHANGE_DATE_CLICK = "【预定】【NA酒店】详情页-切换时间 点击量";
    public static final String LABEL_HOTEL_ORDER_LIST_PV = "【预定】【NA酒店】列表页展现量";
    public static final String LABEL_HOTEL_ORDER_DETAIL_ORDER_GROUP_BUY_CLICK = "【NA酒店】详情页 团购按键 点击";
    // 点评
    public static final String LABEL_POI_REMARK_P_CREATE = "【餐馆】、【酒店】、【休闲娱乐】点评数";
    public static final String LABEL_REMARK_POI_HAS_BEEN_BUTTON_CLICK =  "【餐馆】、【酒店】、【休闲娱乐】界面我去过按钮点击数";
    public static final String LABEL_CITY_REMARK_CREATE = "【城市点评页】城市点评点评数";
    public static final String LABEL_REMARK_CITY_BACK_BUTTON_CLICK = "【城市点评页】返回按钮点击次数";
    // 游记
    public static final String LABEL_NOTE_DETAIL_DOWNLOAD_CLICK = "【详情页】游记下载按钮点击次数";
    public static final String LABEL_NOTE_DETAIL_DOWNLOAD_SUCCESS = "单独游记下载完成篇数";
    public static final String LABEL_NOTE_DETAIL_MENU_SHOW = "【详情页】目录页展现量";
    public static final String LABEL_NOTE_DETAIL_MENU_CLICK = "【详情页】目录页点击事件数";
    public static final String LABEL_NOTE_DETAIL_LOAD_MORE_CONFIRM_OK = "【详情页】自动加载弹框“是”按钮点击次数";
    public static final String LABEL_NOTE_DETAIL_LOAD_MORE_CONFIRM_NO = "【详情页】自动加载弹框“否”按钮点击次数";
    public static final String LABEL_NOTE_DETAIL_LOAD_MORE_CONFIRM_NEVER = "【详情页】自动加载弹框“不再提示”按钮点击次数";
    public static final String LABEL_NOTE_DETAIL_PAGE_VIEW = "游记详情页总展现量";
    public static final String LABEL_USER_NOTE_ITEM_CLICK = "游记TAB中内容点击量";

    /**
     * Online and offline page views of the same detail page are split into two labels, so the
     * caller must choose by whether the content came from the network or local storage.
     */
    public static final String LABEL_NOTE_DETAIL_ONLINE_PV = "【详情页】页面浏览量（在线）";
    public static final String LABEL_NOTE_DETAIL_OFFLINE_PV = "【详情页】页面浏览量（离线）";

    // 发布
    public static final String LABEL_PUBLIC_ALBUM_SUCCEED = "发布成功-画册数";
    /**
     * Photo and album publish counts come as a total plus WiFi and 3G variants; the caller chooses
     * the variant from its own network check.
     */
    public static final String LABEL_PUBLIC_PHOTOS_SUCCEED = "发布成功-照片数";
    public static final String LABEL_PUBLIC_PHOTOS_SUCCEED_WIFI = "发布成功-照片数-WiFi网络";
    public static final String LABEL_PUBLIC_ALBUM_SUCCEED_WIFI = "发布成功-画册数-WiFi网络";
    public static final String LABEL_PUBLIC_PHOTOS_SUCCEED_3G = "发布成功-照片数-3G网络";
    public static final String LABEL_PUBLIC_ALBUM_SUCCEED_3G = "发布成功-画册数-3G网络";

    // 用户中心
    public static final String LABEL_MY_ALBUM_SIGN_IN_BUTTON_CLICK = "【我的画册】立即登录按钮点击数";
    // social share
    public static final String LABEL_ALBUM_SINA_SHARE_CLICK = "画册分享-新浪微博点击量";
    public static final String LABEL_ALBUM_SINA_SHARE_SUCCESSED = "画册分享-新浪微博成功";
    public static final String LABEL_ALBUM_WEIXIN_SHARE_CLICK = "画册分享-微信点击量";
    public static final String LABEL_ALBUM_WEIXIN_SHARE_SUCCESSED = "画册分享-微信成功";
    public static final String LABEL_MY_ALBUM_SINA_SHARE_SUCCESSED = "画册分享-自己画册-新浪微博成功";
    public static final String LABEL_MY_ALBUM_WEIXIN_SHARE_SUCCESSED = "画册分享-自己画册-微信成功";
    public static final String LABEL_ALBUM_WEIXIN_CONTACT_SHARE_CLICK = "【详情页】分享到微信好友点击次数";
    public static final String LABEL_ALBUM_WEIXIN_CONTACT_SHARE_SUCCESSED = "【详情页】分享到微信好友分享成功数";
    public static final String LABEL_MY_ALBUM_WEIXIN_CONTACT_SHARE_SUCCESSED = "【详情页】自己画册分享到微信好友分享成功数";

    // 提示层
    public static final String LABEL_ALBUM_UPLOAD_REMIND_DISMISS = "启动提醒-暂不发布点击";
    public static final String LABEL_ALBUM_UPLOAD_REMIND_DISTRUB = "启动提醒-不再提醒点击";
    public static final String LABEL_ALBUM_UPLOAD_REMIND_PUBLISH = "启动提醒-立即发布点击";
    public static final String LABEL_ALBUM_UPLOAD_REMIND_PV = "启动提醒展现量";

    public static final String LABEL_CREATE_ALBUM_FINISHED_CLICKED = "创建-创建完成点击";

    public static final String LABEL_ALBUM_SMART_SORT_PV = "智能整理页PV";

    public static final String LABEL_ALBUM_PUBLISH_BUTTON_CLICK = "我的画册-发布按钮点击";
    public static final String LABEL_ALBUM_PUBLISH_SAVE_BUTTON_CLICK = "完成-暂存本地点击";
    public static final String LABEL_ALBUM_PUBLISH_QUICK_BUTTON_CLICK = "完成-立即发布点击";
    public static final String LABEL_ALBUM_ADD_PHOTO_CLICK = "画册选择页-添加照片点击";
    public static final String LABEL_ALBUM_PHOTO_ADD_DISCRIBE = "照片描述-完成数";
    public static final String LABEL_ALBUM_PHOTO_DETAIL_PV = "详情页PV-照片";

    //画册编辑页埋点
    public static final String LABEL_ALBUM_EDIT_COVER_EDIT_COMPLETE = "画册列表编辑-封面图-完成";
    public static final String LABEL_ALBUM_EDIT_TITLE_MODIFY_COMPLETE = "画册列表编辑-标题-完成点击";
    public static final String LABEL_ALBUM_EDIT_ADD_PHOTO_COMPLETE = "画册列表编辑-添加照片-完成点击";
    public static final String LABEL_ALBUM_EDIT_ADD_PHOTO = "画册列表编辑-添加照片-入口点击";

    // 住宿区域
    public static final String LABEL_CHECK_IN_AREA_PV = "住宿区域页面PV";

    // 景区点评页
    public static final String LABEL_SCENIC_REMARK_CREATE = "景区点评新增量";

    // 点评列表页
    public static final String LABEL_REMARK_LIST_ADD_BUTTON_CLICK = "点评列表页写点评入口点击量";

    // 点评
    public static final String LABEL_MAYBE_BEEN_PLACE_REMARK_CREATE = "可能去过的地方点评新增量";
    /**
     * Four labels split created remarks by what they contain: score only, score with text, score
     * with photo, or all three.
     */
    public static final String LABEL_REMARK_CREATE_WITH_SCORE = "只有评分的点评";
    public static final String LABEL_REMARK_CREATE_WITH_SCORE_AND_TEXT = "有评分与文字的点评";
    public static final String LABEL_REMARK_CREATE_WITH_SCORE_AND_PHOTO = "有评分与图片的点评数";
    public static final String LABEL_REMARK_CREATE_WITH_SCORE_AND_TEXT_AND_PHOTO = "有评分、文字与图片的点评数";
    public static final String LABEL_SCENE_REMARK_CREATE = "景点点评新增量";
    public static final String LABEL_REMARK_ADD_LOCAL_PHOTO = "点评图片从本地添加量";
    public static final String LABEL_REMARK_ADD_REMOTE_PHOTO = "点评图片从云端添加量";

    /**
     * Forwards the activity's resume to the analytics library; call it from onResume and pair it
     * with onActivityPause from the same activity so its session and page time are tracked.
     */
    public static void onActivityResume(Activity activity) {
        StatService.onResume(activity);
    }

    /**
     * Counterpart of onActivityResume; call it from the same activity's onPause.
     */
    public static void onActivityPause(Activity activity) {
        StatService.onPause(activity);
    }

    /**
     * Sends nothing and returns false when event or eventLabel is null or empty, so callers can
     * pass possibly-missing labels without their own checks. For example, onEvent(ctx,
     * EVENT_SCENE_PAGE, "") returns false and logs nothing.
     */
    public static boolean onEvent(Context context, String event, String eventLabel) {
        boolean result = false;
        if (!TextUtils.isEmpty(eventLabel) && !TextUtils.isEmpty(event)) {
            LogUtil.d(TAG, "event [" + event + "] : [" + eventLabel + "]");
            StatService.onEvent(context, event, eventLabel);
            result = true;
        }
        return result;
    }

    /**
     * Timed variant: it also rejects a negative duration, so onEvent(ctx, e, l, -1) returns false
     * while a duration of 0 is still sent.
     */
    public static boolean onEvent(Context context, String event, String eventLabel, int duration) {
        boolean result = false;
        if (!TextUtils.isEmpty(eventLabel) && !TextUtils.isEmpty(event) && duration >= 0) {
            // This overload calls StatService directly rather than the three-argument overload, so
            // it writes its own log line.
            LogUtil.d(TAG, "onevent [" + event + "] : [" + eventLabel + "], " + duration);
            StatService.onEvent(context, event, eventLabel, duration);
            result = true;
        }
        return result;
    }

    /**
     * Convenience overload that supplies the application context from BaiduTravelApp. Its check
     * repeats the inner one, so the returned value matches what the Context overload would report.
     */
    public static boolean onEvent(String event, String eventLabel) {
        boolean result = false;
        if (!TextUtils.isEmpty(eventLabel) && !TextUtils.isEmpty(event)) {
            onEvent(BaiduTravelApp.getContext(), event, eventLabel);
            result = true;
        }
        return result;
    }

    /**
     * 统计国内外的使用量
     *
     * @param foreignOrDomestic 1=国内，其他=国外
     */
    public static boolean onEvent(String event, String eventLabel, String foreignOrDomestic) {

        // The domestic or foreign suffix changes only the label, never the event name, so both
        // variants count under the same event.
        boolean result = false;
        if (!TextUtils.isEmpty(eventLabel) && !TextUtils.isEmpty(event)) {
            StringBuilder sb = new StringBuilder(eventLabel);
            // Parsing happens only for a non-empty code. With no code, the label is sent unchanged
            // and the call still returns true.
            if (!StringUtils.isEmpty(foreignOrDomestic)) {
                try {
                    // Integer.valueOf throws NumberFormatException for text such as "abc" or " 1".
                    // The catch prints the trace and the event is still sent with no suffix. A
                    // code of "1" appends the domestic suffix, and any other integer, such as "2"
                    // or "0", appends the foreign one.
                    int temp = Integer.valueOf(foreignOrDomestic);
                    sb.append(temp == 1 ? "(国内)" : "(国外)");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This goes straight to the Context overload because the emptiness check above has
            // already passed, so the result is true whatever that overload does.
            onEvent(BaiduTravelApp.getContext(), event, sb.toString());
            result = true;
        }
        return result;
    }

    /**
     * 统计UV
     *
     * @return 是否执行的变量
     */
    public static boolean onEventUV(String event, String eventLabel) {
        // Stays false when the preference check says today's operation is not the first, so repeat
        // calls on the same day are not counted.
        boolean result = false;

        // The check is keyed by the fixed preference name "app_last_launch_date". Every onEventUV
        // call, whatever its event, asks the same PreferenceHelper check under this one key, so
        // their results are not tracked per event.
        if (PreferenceHelper.isFirstOperateToday(BaiduTravelApp.getContext(), "app_last_launch_date")) {
            // The result also reports the Context overload's emptiness check, so an empty event or
            // label returns false even on the first call of the day.
            result = onEvent(BaiduTravelApp.getContext(), event, eventLabel);
        }
        return result;
    }

    /**
     * Picks event as the event name when needUV is true, and eventLabel otherwise. The duration
     * string is then passed as the label to the two-string overload, so the call returns false
     * whenever duration is null or empty.
     */
    public static boolean onEvent(String event, String eventLabel, boolean needUV, String duration) {
        return onEvent(needUV ? event : eventLabel,duration);
    }

    /**
     * Registers the distribution channel with the analytics library, passing true as its third
     * argument, then switches the library's debug mode off. The debug call always runs after the
     * channel is set, so debug ends up off whatever the channel is.
     */
    public static void setAppChannel(Context context, String channel) {
        StatService.setAppChannel(context, channel, true);
        StatService.setDebugOn(false);
    }
}
