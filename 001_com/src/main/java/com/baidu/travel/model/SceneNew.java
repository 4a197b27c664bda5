package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Response model for one scene. loadFromJson fills data, scene and compa_info only; msg and errno
 * are never set here.
 */
public class SceneNew implements Serializable{

    public static final String TAG_ACCOMMODATION = "accommodation";
    public static final String TAG_CITY_TICKETS = "city_hot_tickets";
    public static final String TAG_DINING = "dining";
    public static final String TAG_ENTERTAINMENT = "entertainment";
    public static final String TAG_LEAVE_INFO = "leave_info";
    public static final String TAG_LOCAL_SCENE = "local_scene";
    public static final String TAG_NECESSARY_ITEM = "necessary_item";
    public static final String TAG_NEW_ATTENTION = "attention";
    public static final String TAG_NEW_GEOGRAPHY_HISTORY = "new_geography_history";
    public static final String TAG_NEW_LINE = "new_line";
    public static final String TAG_PICTRAVEL = "pictravel";
    public static final String TAG_PLAN = "trip";
    public static final String TAG_Q_AND_A = "QandA";
    public static final String TAG_SHOPPING = "shopping";
    public static final String TAG_TICKET = "ticket";
    public static final String TAG_TOP_SCENE = "top_scene";
    public static final String TAG_TRAFFIC = "traffic";
    public static final String TAG_TRAFFIC_LOCAL = "traffic.local";
    public static final String TAG_TRAFFIC_REMOTE = "traffic.remote";

    private static final long serialVersionUID = -9119604082035699340L;

    public String msg;
    public int errno;

    public SceneNew$SceneData data;

    public CompanionInfo compa_info;

    public CordovaScene scene;

    /**
     * The scene's own pic_url wins when non-empty. Otherwise the first is_cover == 1 item in
     * high_light_album is used, then the first in scene_album. The result is null when nothing
     * matches, and it can also be a cover item's null pic_url.
     */
    public String getCoverImageUrl() {
        String url = null;
        if (data != null && data.pic_url != null && data.pic_url.length() > 0) {
            url = data.pic_url;
        } else {
            if (data != null && data.high_light_album != null && data.high_light_album.pic_list != null) {
                for (SceneNew$AlbumItem item : data.high_light_album.pic_list) {
                    if (item.is_cover == 1) {
                        return item.pic_url;
                    }
                }
            }
            if (data != null && data.scene_album != null && data.scene_album.pic_list != null) {
                for (SceneNew$AlbumItem item : data.scene_album.pic_list) {
                    if (item.is_cover == 1) {
                        return item.pic_url;
                    }
                }
            }
        }
        return url;
    }

    /**
     * The same JSON object is read three times: directly for data, and as its re-serialized string
     * for scene and compa_info.
     */
    public static SceneNew loadFromJson(JSONObject json) {
        SceneNew scene = new SceneNew();

        scene.data = SceneNew$SceneData.loadData(json);
        scene.scene = CordovaScene.parseScene(json.toString());
        scene.compa_info = CompanionInfo.parseCompanionInfo(json.toString(), false);
        return scene;
    }
}
