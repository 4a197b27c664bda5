/*
 * Holds analytics context per screen and sends source-tap events. setSceneDataModel makes the
 * screen's context.toString() the current session, pushing any previous session on a stack, and
 * fills that session's StatisticInfo from the scene's layer. logSrc reads the current session's
 * info and, when enabled, sends a StatisticData request. clearInfo drops a screen's info and, if
 * that screen was current, restores the previous session from the stack. All of this state lives
 * in one lazily created shared instance.
 */
package com.baidu.travel.statistics;

import android.content.Context;

import com.baidu.travel.data.StatisticData;
import com.baidu.travel.model.CordovaScene;
import com.baidu.travel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class LvStatistics {

    /** Scenic_spot_filter 景点筛选 **/
    public static final String Scenic_spot_filter = "Scenic_spot_filter";

    /** Scenic_spot_rank 目的地景点排行榜 **/
    public static final String Scenic_spot_rank = "Scenic_spot_rank";
    /** scenic_spot_list 目的地景点列表 **/
    public static final String scenic_spot_list = "scenic_spot_list";
    /** scenic_spot_map 目的地景点列表（地图） **/
    public static final String scenic_spot_map = "scenic_spot_map";
    /** scenic_spot_search 目的地景点搜索 **/
    public static final String scenic_spot_search = "scenic_spot_search";
    /** ads 景点详情广告位 **/
    public static final String ads = "ads";

    /** Scenic_spot_detail 热门 景点详情 **/
    public static final String Scenic_spot_detail = "Scenic_spot_detail";
    /** 游记列表 **/
    public static final String travels_list = "travels_list";

    /** 直播列表 **/
    public static final String live_list = "live_list";

    /** 理解目的地标签**/
    public static final String understand_destination = "understand_destination";

    /**
     *  阅读行前帖标签
     */
    public static final String read_before = "read_before";

    /**
     *  制定计划标签
     */
    public static final String do_plan = "do_plan";

    /**
     *  “交通方式”的“直达交通”“当地交通”标签
     */
    public static final String get_there_coach = "get_there_coach";
    public static final String get_there_plane = "get_there_plane";
    public static final String get_there_train = "get_there_train";
    public static final String get_there_ship = "get_there_ship";

    /**
     * 直达交通 结果页
     */
    public static final String get_there_plane_result ="get_there_plane_result";
    public static final String get_there_train_result = "get_there_train_result";

    /**
     *  折扣线路
     */
    public static final String discount_route_list = "discount_route_list";
    public static final String discount_route_detail = "discount_route_detail";
    public static final String discount_route_order = "discount_route_order";
    public static final String discount_route_filter = "discount_route_filter";

    public static final String get_there_drive = "get_there_drive";
    public static final String local_traffic_car_rental = "local_traffic_car_rental";

    /**
     *  当地交通
     */
    public static final String local_traffic_subway = "local_traffic_subway";
    public static final String local_traffic_taxi = "local_traffic_taxi";
    public static final String local_traffic_bike = "local_traffic_bike";

    public static final String local_traffic_bus = "local_traffic_bus";

    public static final String local_traffic_ship = "local_traffic_ship";

    public static final String local_traffic_sightseeing_car = "local_traffic_sightseeing_car";

    /**
     * 餐馆
     */
    public static final String restaurant_comment = "restaurant_comment";
    public static final String restaurant_detail = "restaurant_detail";
    public static final String restaurant_location_map = "restaurant_location_map";
    public static final String restaurant_gps = "restaurant_gps";
    /**
     * 酒店
     */
    public static final String hotel_order = "hotel_order";
    public static final String hotel_list = "hotel_list";
    public static final String hotel_detail = "hotel_detail";
    public static final String hotel_list_map = "hotel_list_map";
    public static final String hotel_filter = "hotel_filter";

    public static final String hotel_search = "hotel_search";

    /**
     * 游记
     */
    public static final String travels_detail = "travels_detail";
    public static final String travels_catalog = "travels_catalog";
    public static final String travels_image = "travels_image";
    public static final String travels_share = "travels_share";
    public static final String travels_comment_list = "travels_comment_list";
    public static final String do_travels_comment = "do_travels_comment";
    /**
     * 相册
     */
    public static final String album_list = "album_list";
    public static final String album_image = "album_image";
    public static final String album_catalog = "album_catalog";
    public static final String album_detail = "album_detail";
    public static final String album_comment = "album_comment";
    public static final String album_share = "album_share";
    public static final String do_comment_album = "do_comment_album";

    public static final String _activity = "activity";
    
    /**
     *  购物标签统计
     */
    public static final String shopping_specialty = "shopping_specialty";
    public static final String shopping_site = "shopping_site";
    public static final String shopping_site_profile = "shopping_site_profile";
    public static final String essential_goods = "essential_goods";

    /**
     * 美食攻略统计
     */
    public static final String food_recommend = "food_recommend";
    public static final String food_strategy = "food_strategy";
    
    /**
     * 直播
     * */
    public static final String do_comment_live = "do_comment_live";
    public static final String live_comment_list = "live_comment_list";
    public static final String live_share = "live_share";
    public static final String do_live = "do_live";
    public static final String live_image = "live_image";

    /**
     * 行程详情页的算子
     * */
    //头部的行程名称
    public static final String plan_detail = "plan_detail";
    //查看列表更多
    public static final String plan_list_more = "plan_list_more";
    //查看同类主题
    public static final String plan_list_topic = "plan_list_topic";


    /**
     * 场景相关的
     * */
    //精华必去
    public static final String must_not_miss = "must_not_miss";
    //必玩景点
    public static final String must_not_miss_scenic_spot = "must_not_miss_scenic_spot";
    //门票
    public static final String ticket_booking_information = "ticket_booking_information";
    public static final String ticket_list_one_Scenic_spot = "ticket_list_one_Scenic_spot";
    public static final String ticket_order_page = "ticket_order_page";
    public static final String times_refresh_scenic_spot_list = "times_refresh_scenic_spot_list";
    public static final String ticket_list_many_Scenic_spot = "ticket_list_many_Scenic_spot";
    //问答
    public static final String question_and_answer = "question_and_answer";
    //重要提示
    public static final String important_tips = "important_tips";

    /**
     * Created on the first getInstance call; there is no locking around the null check.
     */
    static LvStatistics instance;

    /**
     * Keyed by a screen's context.toString(), so each live screen keeps its own scene info.
     */
    Map<String, StatisticInfo> mStatisticInfoMap = new HashMap<String, StatisticInfo>();
    /**
     * Earlier sessions, most recent on top, waiting to become current again when the screen above
     * them is cleared.
     */
    Stack<String> sessionStack = new Stack<String>();
    /**
     * Key of the screen whose info logSrc uses; null until the first setSceneDataModel or after
     * the stack empties.
     */
    String currentSessionString;
    

    public static LvStatistics getInstance() {
        if (instance == null) {
            instance = new LvStatistics();
        }
        return instance;
    }

    /**
     * Called when a screen goes away; the key must match the one updateSession stored, which is
     * the same context's toString().
     */
    public void clearInfo(Context context) {
        String s = context.toString();
        mStatisticInfoMap.remove(s);
        // When the cleared screen is not current, only its map entry is removed and the stack is
        // left as it is.
        if (s.equals(currentSessionString)) {
            if (sessionStack.size() > 0) {
                currentSessionString = sessionStack.pop();
            } else {
                currentSessionString = null;
            }
        }
    }

    /**
     * Does nothing until a scene has set a session, so taps logged before setSceneDataModel are
     * dropped.
     */
    public void logSrc(Context context, String lv_src) {
        if (currentSessionString != null) {
            StatisticInfo info = getCurrentStatisticInfo();
            // Only scenes whose layer chose a page type have this flag set; any other layer leaves
            // it false.
            if (info._statisticOn) {
                // Page type, then the tapped block, e.g. "view" and "ads" give "viewPg.adsBk".
                String da_src = String.format("%sPg.%sBk", info._da_trd, lv_src);
                LogUtil.d("LvStatistics", "lv_src: [" + lv_src + "] da_src: [" + da_src + "]");
                // Sends the scene's enname, layer and China flag with both the built da_src and
                // the raw lv_src.
                new StatisticData(context, info._ext_surl, da_src, info._da_trd, info._isChina, info._ext_layer, lv_src).requestData();
            }
        }
    }

    /**
     * A tap on a play entry (the name of the screen it opens), logged like logSrc.
     */
    public void logPlayBtn(Context context, String btn) {
        logSrc(context, btn);
    }

    /**
     * Pages that open the big-picture screen; value is the page number its config carries.
     */
    public enum LvStatisticsPage {
        LvStatisticsMapPage;

        /**
         * Taken from the declaration position, so LvStatisticsMapPage has value 0.
         */
        public final int value = ordinal();
    }

    /**
     * Calling again for the current session pushes nothing, so repeated scene updates on one
     * screen leave the stack unchanged.
     */
    private void updateSession(String sessionString) {
        if (!sessionString.equals(currentSessionString)) {
            if (currentSessionString != null) {
                sessionStack.push(currentSessionString);
            }
            currentSessionString = sessionString;
        }
    }

    /**
     * Creates and stores an empty entry when none exists, so callers always receive a non-null
     * info for the current key.
     */
    public StatisticInfo getCurrentStatisticInfo() {
        StatisticInfo info;
        // HashMap accepts a null key, so with no session yet the info is stored under null.
        if (mStatisticInfoMap.containsKey(currentSessionString)) {
            info = mStatisticInfoMap.get(currentSessionString);
        } else {
            info = new StatisticInfo();
            mStatisticInfoMap.put(currentSessionString, info);
        }
        return info;
    }

    /**
     * A null model changes neither the session nor any info.
     */
    public void setSceneDataModel(Context context, CordovaScene dataModel) {
        if (dataModel != null) {
            updateSession(context.toString());
            StatisticInfo info = getCurrentStatisticInfo();
            // Reset first so a reused session that moves to an unsupported layer stops logging.
            info._statisticOn = false;
            // Only the exact string "1" counts as China; any other value or null gives false.
            info._isChina = "1".equals(dataModel.sceneInfo.is_china);
            info._ext_surl = dataModel.sceneInfo.enname;
            info._ext_layer = String.valueOf(dataModel.sceneInfo.scene_layer);
            // Layers 1 to 4 map to "region", 5 to "view", 6 to "subview"; e.g. layer 0 or 7 leaves
            // logging off and _da_trd unchanged.
            if (dataModel.sceneInfo.scene_layer == 5) {
                info._statisticOn = true;
                info._da_trd = "view";
            } else if (dataModel.sceneInfo.scene_layer == 6) {
                info._statisticOn = true;
                info._da_trd = "subview";
            } else if (dataModel.sceneInfo.scene_layer > 0 && dataModel.sceneInfo.scene_layer < 5) {
                info._statisticOn = true;
                info._da_trd = "region";
            }
        }

    }

    /**
     * Per-session values copied from the scene and later read by logSrc.
     */
    class StatisticInfo {
        String _da_trd;
        boolean _statisticOn;
        boolean _isChina;
        String _ext_surl;
        String _ext_layer;
    }

}
