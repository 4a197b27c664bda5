/*
 * Parses a remote configuration JSON object into a remark word limit and reward values, and causes
 * two side effects while doing so. Each named action gets a WealthValue with a score change and a
 * wealth change. A non-empty welcome string is written to a preference file. The upgrade domain is
 * turned into an http or https URL ending in a slash and assigned to
 * CordovaOfflineUpdateUtil.serverUrl.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.cordova.utils.CordovaOfflineUpdateUtil;
import com.baidu.cordova.utils.PreferenceUtil;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RemoteConfigModel implements Serializable {
    private static final long serialVersionUID = 9168052420290460093L;
    
    public static final String CONFIG_FILE = "config";

    /**
     * 发表点评允许输入的最大字数
     */
    public int remark_words;
    
    /**
     * 增加点评所获得的游币和积分
     */
    public WealthValue remark_add;

    /**
     * 删除点评所获得游币和积分
     */
    public WealthValue remark_del;

    /**
     * 增加位面游记所获得的游币和积分
     */
    public WealthValue pictravel_add;

    /**
     * 删除位面游记所获得的游币和积分
     */
    public WealthValue pictravel_del;

    /**
     * 增加评论所获得的游币和积分
     */
    public WealthValue reply_add;

    /**
     * 删除评论所获得的游币和积分
     */
    public WealthValue reply_del;

    /**
     * 增加推荐所获得的游币和积分
     */
    public WealthValue recommend_add;

    /**
     * 删除推荐所获得的游币和积分
     */
    public WealthValue recommend_del;

    /**
     * 增加收藏所获得的游币和积分
     */
    public WealthValue favorite_add;

    /**
     * 删除收藏所获得的游币和积分
     */
    public WealthValue favorite_del;

    /**
     * 复制别人的攻略所获得的游币和积分
     */
    public WealthValue plan_copy;
    
    /**
     * json must not be null, because optInt is called on it directly. Each WealthValue field is
     * null when its key is missing or does not hold an object.
     */
    public static RemoteConfigModel loadRemoteConfig(JSONObject json) {
        RemoteConfigModel rcm = new RemoteConfigModel();
        
        rcm.remark_words = json.optInt("remark_words");
        rcm.remark_add = WealthValue.loadWealthValue(json.optJSONObject("remark_add"));
        rcm.remark_del = WealthValue.loadWealthValue(json.optJSONObject("remark_del"));
        rcm.pictravel_add = WealthValue.loadWealthValue(json.optJSONObject("pictravel_add"));
        rcm.pictravel_del = WealthValue.loadWealthValue(json.optJSONObject("pictravel_del"));
        rcm.reply_add = WealthValue.loadWealthValue(json.optJSONObject("reply_add"));
        rcm.reply_del = WealthValue.loadWealthValue(json.optJSONObject("reply_del"));
        rcm.recommend_add = WealthValue.loadWealthValue(json.optJSONObject("recommend_add"));
        rcm.recommend_del = WealthValue.loadWealthValue(json.optJSONObject("recommend_del"));
        rcm.favorite_add = WealthValue.loadWealthValue(json.optJSONObject("favorite_add"));
        rcm.favorite_del = WealthValue.loadWealthValue(json.optJSONObject("favorite_del"));
        rcm.plan_copy = WealthValue.loadWealthValue(json.optJSONObject("plan_copy"));
        
        //welcome
        String welcome = json.optString("welcome");
        // The welcome text goes to the "config" preference file under "config_welcome". An empty
        // value leaves any stored text in place.
        if (!SafeUtils.safeStringEmpty(welcome)) {
            PreferenceUtil preference = new PreferenceUtil(CONFIG_FILE);
            preference.putString("config_welcome", welcome);
        }
        // A missing upgrade_config leaves obj null. The exception this causes is caught, and
        // serverUrl stays as it was.
        try {
            JSONObject obj = json.optJSONObject("upgrade_config");
            String domain = obj.optString("domain");
            if(!domain.startsWith("https://") && !domain.startsWith("http://")){
                domain = "http://"+domain;
            }
            if(!domain.endsWith("/")){
                domain = domain+"/";
            }
            if(!TextUtils.isEmpty(domain)){
                CordovaOfflineUpdateUtil.serverUrl = domain;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rcm;
    }

    public static class WealthValue implements Serializable {
        private static final long serialVersionUID = 1004638907928107648L;
        
        public int score_change;
        public int wealth_change;
        
        /**
         * Returns null for a null object. A missing key gives 0 for that change.
         */
        public static WealthValue loadWealthValue(JSONObject json) {
            if (null == json)
                return null;
            
            WealthValue wv = new WealthValue();
            wv.score_change = json.optInt("score_change");
            wv.wealth_change = json.optInt("wealth_change");
            return wv;
        }
    }
}
