/*
 * Turns an expert-route JSON object into a tree of models. The top-level parse reads line_count,
 * the expert info and the "list" array into Route objects, each with its key, recommend count,
 * recommending users, days and big-line flag. Each element of a route's "path" array becomes a
 * Path when is_bigline equals ROUTE_BIG, and a SmallPath otherwise; a SmallPath groups its own
 * Paths and users. The LvyouData argument is passed down to every nested parser, where Path uses
 * it to expand surl. An absent or empty JSON array leaves the matching list null rather than
 * empty.
 */
package com.baidu.travel.model;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertRouteList implements Serializable {
    
    // 主玩法路线
    public ArrayList<Route> routes;
    
    /**
     * Read from "line_count" with optInt, so it is 0 when the key is absent; nothing checks it
     * against routes.size().
     */
    public int line_count;
    
    public static class Route implements Serializable {
        
        public String key; // 编码
        
        public int rec_count; // 推荐次数
        
        /**
         * Filled from the route's "rec_users" array; stays null when that array is absent or
         * empty.
         */
        public ArrayList<ResUserInfo> rec_user; 
        
        public int days; // 天数
        
        /**
         * Any value other than ROUTE_BIG, including the 0 that optInt gives for a missing key,
         * makes parse read this route's paths as SmallPath.
         */
        public int is_bigline; // 1大线路
        
        public static final int ROUTE_BIG = 1;
        
        /**
         * bigPaths and smallPaths are both created whenever "path" is non-empty, but is_bigline
         * decides which one gets entries, so the other stays empty.
         */
        public ArrayList<Path> bigPaths;
        
        public ArrayList<SmallPath> smallPaths;

    }
    
    public static class SmallPath implements Serializable {

        /**
         * Builds the object lazily from whichever array is present, and returns null when obj is
         * null or has neither a non-empty "path" nor a non-empty "rec_users". For example, an
         * object holding only two users gives paths == null and rec_users of size 2.
         */
        public static SmallPath parse(LvyouData data, JSONObject obj) {
            SmallPath model = null;
            if(null != obj) {

                JSONArray array = obj.optJSONArray("path");
                if(array != null && array.length() > 0) {

                    model = new SmallPath();
                    
                    model.paths = new ArrayList<Path>();
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        Path path = Path.parse(data, object);
                        // Path.parse returns null for a null array element, so such elements are
                        // skipped.
                        if(path != null) {
                            model.paths.add(path);
                        }
                    }
                }
                
                array = obj.optJSONArray("rec_users");
                if(array != null && array.length() > 0) {
                    // The "path" branch may already have created the model; reusing it keeps both
                    // lists on one object.
                    if(model == null)
                        model = new SmallPath();
                    
                    model.rec_users = new ArrayList<ResUserInfo>();
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ResUserInfo path = ResUserInfo.parse(data, object);
                        if(path != null) {
                            model.rec_users.add(path);
                        }
                    }
                }
            }

            return model;
        }

        public ArrayList<Path> paths;
        
        public ArrayList<ResUserInfo> rec_users;
    }
    
    public static class Path implements Serializable {

        public String sid;
        
        public String sname;
        
        public String surl;
        
        public String parent_sid;
        
        public String scene_layer;
        
        public int duration;
        
        public String abs_desc;
        
        /**
         * Returns null only for a null obj; otherwise every field is set, and missing keys take
         * the optString/optInt defaults.
         */
        public static Path parse(LvyouData data, JSONObject obj) {
            Path model = null;
            if(obj != null) {

                model = new Path();
                
                model.sid = obj.optString("sid");
                model.sname = obj.optString("sname");
                model.surl = obj.optString("surl");
                // surl becomes data.getFullPath(surl) only when SafeUtils.safeStringEmpty does not
                // report it empty and data is present; otherwise the raw value is kept.
                if(!SafeUtils.safeStringEmpty(model.surl)) {
                    if(data != null) {
                        model.surl = data.getFullPath(model.surl);
                    }
                }
                model.parent_sid = obj.optString("parent_sid");
                model.scene_layer = obj.optString("scene_layer");
                model.duration = obj.optInt("duration");
                model.abs_desc = obj.optString("abs_desc");
            }

            return model;
        }
    }
    
    /**
     * Returns null only when obj is null; a non-null obj with no "list" gives a model whose routes
     * is null.
     */
    public static ExpertRouteList parse(LvyouData data, JSONObject obj) {
        ExpertRouteList model = null;
        if(obj != null) {

            model = new ExpertRouteList();
            
            // Expert info is loaded from the same top-level object, not from a nested one.
            model.expertInfo = ExpertInfo.loadExpertInfo(data, obj);
            
            model.line_count = obj.optInt("line_count");
            
            JSONArray array = obj.optJSONArray("list");
            if(array != null && array.length() > 0) {

                model.routes = new ArrayList<Route>();
                for(int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if(object != null) {
                        Route route = new Route();
                        
                        route.key = object.optString("key");
                        route.rec_count = object.optInt("rec_count");
                        JSONArray array2 = object.optJSONArray("rec_users");
                        if(array2 != null && array2.length() > 0) {
                            route.rec_user = new ArrayList<ResUserInfo>();
                            for(int j = 0; j < array2.length(); j++) {
                                JSONObject objUser = array2.optJSONObject(j);
                                if(objUser != null) {
                                    ResUserInfo userInfo = ResUserInfo.parse(data, objUser);
                                    route.rec_user.add(userInfo);
                                }
                            }
                        }
                        route.days = object.optInt("days");
                        route.is_bigline = object.optInt("is_bigline");
                        
                        JSONArray pathArray = object.optJSONArray("path");
                        if(pathArray != null && pathArray.length() > 0) {
                            
                            route.bigPaths = new ArrayList<Path>();
                            route.smallPaths = new ArrayList<SmallPath>();
                            for(int j = 0; j < pathArray.length(); j++) {
                                JSONObject objPath = pathArray.optJSONObject(j);
                                // The flag is read once per route, so every element of one route's
                                // "path" array is parsed the same way.
                                if(route.is_bigline == Route.ROUTE_BIG) {
                                    

                                    Path path = Path.parse(data, objPath);
                                    if(path != null)
                                        route.bigPaths.add(path);

                                } else {
                                    
                                    SmallPath path = SmallPath.parse(data, objPath);
                                    if(path != null)
                                        route.smallPaths.add(path);
                                }
                            }
                        }
                        
                        model.routes.add(route);
                    }
                }
            }

        }
        return model;
    }
    
    public ExpertInfo expertInfo;
}
