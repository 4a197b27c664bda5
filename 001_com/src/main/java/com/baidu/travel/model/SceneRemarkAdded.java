/*
 * Turns the server's JSON reply to an added scene remark into a serializable model. There are two
 * entry points that fill different fields. loadSceneResult uses org.json opt* reads for the score
 * and wealth changes, an optional event block and a "recommend" block of scenes. load uses
 * JsonHelper for the remark id and a recommended remark. Both build a MyRemarkUser, whose load
 * first fills the base RemarkUser fields and then the travel statistics. The nested loaders read
 * the key strings declared at the top of this class.
 */
package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneRemarkAdded implements Serializable {

    private static final long serialVersionUID = -3514855179386648006L;

    // keys
    static String KEY_REMARK_ID = "remark_id";
    /**
     * These keys are package-visible and not final, and the nested loaders read them at parse
     * time. Changing one here changes what every loader that uses it reads.
     */
    static String KEY_USER = "user";
    static String KEY_UID = "uid";
    static String KEY_NICKNAME = "nickname";
    static String KEY_AVATAR_PIC = "avatar_pic";
    /**
     * Used only by load. loadSceneResult reads a different block, "recommend".
     */
    private static String KEY_RECOMMEND_REMARK = "recommend_remark";
    static String KEY_PLACE_COUNT = "place_count";
    static String KEY_CITY_COUNT = "city_count";
    static String KEY_TRAVEL_DISTANCE = "travel_distance";
    static String KEY_PLACE_COUNT_PLUS = "place_count_plus";
    static String KEY_CITY_COUNT_PLUS = "city_count_plus";
    static String KEY_TRAVEL_DISTANCE_PLUS = "travel_distance_plus";
    /**
     * The constant's name is spelled differently from the key it holds; the JSON key actually read
     * is "remark_rank".
     */
    static String KEY_REMART_RANK = "remark_rank";
    static String KEY_USER_RANK = "user_rank";
    static String KEY_SID = "sid";
    static String KEY_SNAME = "sname";
    static String KEY_WORDS = "words";
    static String KEY_PIC_URLS = "pic_urls";
    // fields
    public String remark_id;
    /**
     * Both loaders set this field.
     */
    public int is_first_remark;
    /**
     * Set only by loadSceneResult, and stays null unless the recommend block reports a total above
     * zero.
     */
    public ArrayList<SceneMaybeGone> list;
    /**
     * Set only by loadSceneResult. It is 0 when the "recommend" block is absent.
     */
    public int total;
    public MyRemarkUser user;
    /**
     * Set only by load, from the "recommend_remark" block.
     */
    public RecommendRemark recommend_remark;
    /**
     * Fields from here through wealth_change_local are read only by loadSceneResult. optString
     * gives "" and optInt gives 0 for a missing key.
     */
    public String light_sname;
    public int lightted;
    public int is_china;
    public int score;
    public int wealth;
    public int score_change_basic;
    public int wealth_change_basic;
    public int score_change_local;
    public int wealth_change_local;

    /**
     * Stays null when the reply has no "goldenweek2014" object.
     */
    public ActivityGoldenWeek2014 goldenweek2014;

    /**
     * Builds the model with org.json opt* reads, so missing scalar keys come back as "" or 0
     * instead of throwing. The user is allocated on every call, but the recommended scene list
     * only when total is positive.
     */
    public static SceneRemarkAdded loadSceneResult(JSONObject json) {
        SceneRemarkAdded scene = new SceneRemarkAdded();
        scene.remark_id = json.optString(SceneRemarkAdded.KEY_REMARK_ID);
        scene.is_first_remark = json.optInt("is_first_remark");
        scene.light_sname = json.optString("light_sname");
        scene.lightted = json.optInt("lightted");
        scene.is_china = json.optInt("is_china");
        scene.score = json.optInt("score");
        scene.wealth = json.optInt("wealth");
        scene.score_change_basic = json.optInt("score_change_basic");
        scene.wealth_change_basic = json.optInt("wealth_change_basic");
        scene.score_change_local = json.optInt("score_change_local");
        scene.wealth_change_local = json.optInt("wealth_change_local");
        // optJSONObject returns null for a missing or non-object value, so the event model is
        // built only when the block is present.
        JSONObject act = json.optJSONObject("goldenweek2014");
        if (act != null) {
            scene.goldenweek2014 = ActivityGoldenWeek2014.load(act);
        }
        JSONObject user = json.optJSONObject(KEY_USER);
        // The user object is created even when optJSONObject returned null. What happens with a
        // null block is left to MyRemarkUser.load.
        scene.user = new MyRemarkUser();
        scene.user.load(user);
        JSONObject recommonded = json.optJSONObject("recommend");
        // For example, {"recommend":{"total":3,"list":[...]}} gives total 3. If "recommend" is
        // missing, total is 0 and list stays null.
        scene.total = recommonded != null ? recommonded.optInt("total") : 0;
        if (scene.total > 0) {
            scene.list = new ArrayList<SceneMaybeGone>();
            JSONArray list = recommonded.optJSONArray("list");
            // The loop follows the array's length, not total. With total 5 and a three-entry
            // array, the list gets three items.
            for (int index = 0; index < list.length(); index++) {
                JSONObject sj = list.optJSONObject(index);
                SceneMaybeGone sc = parse(sj);
                scene.list.add(sc);
            }
        }
        return scene;
    }

    /**
     * Maps one recommended-scene object, storing img_url as the picture URL. org.json's optDouble
     * yields NaN and optLong yields 0 when their key is missing.
     */
    private static SceneMaybeGone parse(JSONObject sj) {
        SceneMaybeGone sc = new SceneMaybeGone();
        sc.setSid(sj.optString("sid"));
        sc.setPicUrl(sj.optString("img_url"));
        sc.setName(sj.optString("sname"));
        sc.en_sname = sj.optString("en_sname");
        sc.avg_remark_score = sj.optDouble("avg_remark_score");
        sc.parent_sid = sj.optString("parent_sid");
        sc.desc = sj.optString("desc");
        sc.distance = sj.optLong("distance");
        return sc;
    }

    /**
     * Fills only remark_id, is_first_remark, user and recommend_remark. The score, wealth, total
     * and list fields keep their defaults.
     */
    public static SceneRemarkAdded load(JSONObject jsonObject) {
        SceneRemarkAdded sceneRemarkAdded = new SceneRemarkAdded();
        sceneRemarkAdded.remark_id = JsonHelper.getString(jsonObject, KEY_REMARK_ID);
        sceneRemarkAdded.is_first_remark = JsonHelper.getInt(jsonObject, "is_first_remark");

        JSONObject user = JsonHelper.getJsonObject(jsonObject, KEY_USER);
        sceneRemarkAdded.user = new MyRemarkUser();
        sceneRemarkAdded.user.load(user);

        // Here the recommendation block is read from "recommend_remark", not from the "recommend"
        // block used by loadSceneResult.
        JSONObject recommendRemark = JsonHelper.getJsonObject(jsonObject, KEY_RECOMMEND_REMARK);
        sceneRemarkAdded.recommend_remark = new RecommendRemark();
        sceneRemarkAdded.recommend_remark.load(recommendRemark);

        return sceneRemarkAdded;
    }

    /**
     * 黄金周活动的model
     */
    public static class ActivityGoldenWeek2014 implements Serializable {

        private static final long serialVersionUID = -4028148955862296478L;
        public int is_in_2014goldenweek_event;

        public String pic_url;
        public String link_url;

        /**
         * Reads the event flag and two URLs through JsonHelper from an object the caller has
         * already checked for null.
         */
        public static ActivityGoldenWeek2014 load(JSONObject jObject) {
            ActivityGoldenWeek2014 act = new ActivityGoldenWeek2014();
            act.is_in_2014goldenweek_event = JsonHelper.getInt(jObject, "is_in_2014goldenweek_event");
            act.pic_url = JsonHelper.getString(jObject, "pic_url");
            act.link_url = JsonHelper.getString(jObject, "link_url");
            return act;
        }
    }

    /**
     * Adds per-user travel statistics on top of the base uid, nickname and avatar fields.
     */
    public static class MyRemarkUser extends RemarkUser {

        private static final long serialVersionUID = -6189554792373534992L;
        public int place_count;
        public int city_count;
        public long travel_distance;
        public int place_count_plus;
        public int city_count_plus;
        public int travel_distance_plus;
        public int remart_rank;
        public int user_rank;

        public int city_total;
        public int provice_count;
        public int provice_total;
        public int country_count;
        public int country_total;

        public String parent_sname;

        @Override
        public void load(JSONObject jsonObject) {
            // The base load runs first so uid, nickname and avatar_pic are set before the
            // statistics.
            super.load(jsonObject);
            place_count = JsonHelper.getInt(jsonObject, SceneRemarkAdded.KEY_PLACE_COUNT);
            city_count = JsonHelper.getInt(jsonObject, SceneRemarkAdded.KEY_CITY_COUNT);
            // The distance is read as a long, while its "_plus" counterpart below is read as an
            // int.
            travel_distance = JsonHelper.getLong(jsonObject, SceneRemarkAdded.KEY_TRAVEL_DISTANCE);
            place_count_plus = JsonHelper.getInt(jsonObject, SceneRemarkAdded.KEY_PLACE_COUNT_PLUS);
            city_count_plus = JsonHelper.getInt(jsonObject, SceneRemarkAdded.KEY_CITY_COUNT_PLUS);
            travel_distance_plus = JsonHelper
                    .getInt(jsonObject, SceneRemarkAdded.KEY_TRAVEL_DISTANCE_PLUS);
            remart_rank = JsonHelper.getInt(jsonObject, SceneRemarkAdded.KEY_REMART_RANK);
            user_rank = JsonHelper.getInt(jsonObject, SceneRemarkAdded.KEY_USER_RANK);
            // These counts are read with literal keys rather than the shared constants.
            city_total = JsonHelper.getInt(jsonObject, "city_total");
            provice_count = JsonHelper.getInt(jsonObject, "provice_count");
            provice_total = JsonHelper.getInt(jsonObject, "provice_total");
            country_count = JsonHelper.getInt(jsonObject, "country_count");
            parent_sname = JsonHelper.getString(jsonObject,"parent_sname");
        }

    }

    /**
     * 推荐点评
     */
    public static class RecommendRemark implements Serializable {

        private static final long serialVersionUID = 1870575913628216287L;

        /**
         * Declared as the base type, but load stores a MyRemarkUser, so the travel statistics are
         * filled as well.
         */
        public RemarkUser user;
        public String remark_id;
        public int type;
        public String sid;

        public String sname;

        public String words;
        public String[] pic_urls;

        /**
         * Fills the author, ids, type, text and picture URLs from one recommended-remark object.
         */
        public void load(JSONObject jsonObject) {
            JSONObject user = JsonHelper.getJsonObject(jsonObject, SceneRemarkAdded.KEY_USER);
            this.user = new MyRemarkUser();
            this.user.load(user);
            remark_id = JsonHelper.getString(jsonObject, SceneRemarkAdded.KEY_REMARK_ID);
            type = JsonHelper.getInt(jsonObject, "type");
            sid = JsonHelper.getString(jsonObject, SceneRemarkAdded.KEY_SID);
            sname = JsonHelper.getString(jsonObject, SceneRemarkAdded.KEY_SNAME);
            words = JsonHelper.getString(jsonObject, SceneRemarkAdded.KEY_WORDS);
            JSONArray pic_urls = JsonHelper.getJsonArray(jsonObject, SceneRemarkAdded.KEY_PIC_URLS);
            // pic_urls stays null when the array is absent. Otherwise it gets one slot per array
            // element, filled in order.
            if (pic_urls != null) {
                int length = pic_urls.length();
                this.pic_urls = new String[length];
                for (int i = 0; i < length; i++) {
                    this.pic_urls[i] = JsonHelper.getStringAt(pic_urls, i);
                }
            }
        }

    }

    /**
     * Base user model holding only the id, nickname and avatar, shared by remark authors and
     * MyRemarkUser.
     */
    public static class RemarkUser implements Serializable {

        private static final long serialVersionUID = -8441701617030949841L;

        public String uid;
        public String nickname;

        public String avatar_pic;

        /**
         * Subclasses call this through super.load before reading their own keys.
         */
        public void load(JSONObject jsonObject){
            uid = JsonHelper.getString(jsonObject, SceneRemarkAdded.KEY_UID);
            nickname = JsonHelper.getString(jsonObject, SceneRemarkAdded.KEY_NICKNAME);
            avatar_pic = JsonHelper.getString(jsonObject, SceneRemarkAdded.KEY_AVATAR_PIC);
        }
    }

}
