/*
 * Builds one scene's detail record from a JSON object and keeps it as a serializable bundle of
 * plain fields and nested SceneNew types. The static loadData reads each section in turn. It hands
 * nested parts to the SceneNew loaders, both photo albums to the private loadAlbum helper, and
 * parses remarks, notes, photo journeys and recommended users in inline loops. Some parts are
 * always created even when their JSON is absent, namely the map, package, plan, favorite, remark
 * list, notes, pictravel and related albums. Others stay null unless present, so readers must
 * check per field. After loading, small accessors answer plan support, China location and tab
 * lookup by key.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneNew$SceneData implements Serializable {
    private static final long serialVersionUID = -6587669071309881581L;

    /**
     * Compared against is_china by isChina; the flag arrives as a string, so the check is string
     * equality, not a numeric comparison.
     */
    public static final String IN_CHINA = "1";//在中国
    
    public String sid;//景点id
    public String mapid;
    public String sname;
    public String enname;
    public String surl;

    public String scene_layer;

    public int mRemarkCount; // 评论数
    public int mTicketOrder; // 景点票的预订量
    public int mTicketPrice; // 景点票的目前打折价格
    public int mTicketDiscount; // 景点票的目前的力度
    public int mhadgone;
    public int mRank; // 景区排名
    public String mDadSceneName; // 父景区景区名称
    public int mTotalSceneNum; // 子景区数量
    public double score; // 评分
    public String abs_desc; // 描述
    public String parent_sid; // 父景点ID
    /**
     * The "1" default holds only for instances not built by loadData, which overwrites it with
     * whatever the is_china lookup returns.
     */
    public String is_china="1";//是否在中国，为1代表在
    public int has_qunarhotel;

    public boolean is_rec;
    public int rec_count;

    public String mVersion;

    //附加数据
    public int tehui;//是否有特惠
    public int order_hotel_num;//预定的酒店数
    public int order_ticket_price;

    /**
     * A value of 1 means plans are supported, as tested by isSupportPlan; any other value,
     * including 0 from a missing key, means they are not.
     */
    public int supportPlan;
    public int level;
    
    //scene info
    public String pic_url;
    /**
     * Always non-null after loadData, possibly empty; each item is parsed inline there rather than
     * by a shared loader.
     */
    public ArrayList<SceneCommentList.CommentItem> remark;

    public SceneNew.RelateAlbum relateAlbums;//相关景区
    public String[] tag_list;//景区标签
    public String[] first_read_tags;

    public SceneNew.SceneAlbum scene_album;//景区相册
    public SceneNew.SceneAlbum high_light_album;

    public SceneNew.MapInfo map_info;

    
    /**
     * These three arrays stay null, not zero-length, when their JSON array is missing or empty;
     * otherwise they hold one entry per array index in source order.
     */
    public SceneNew.NearbyPlace[] lbs_cater;//周边餐饮
    public SceneNew.NearbyPlace[] lbs_hotel;//周边酒店
    public SceneNew.NearbyScene[] local_scene;//周边景点
    public SceneNew.ScenePlanInfo plan;
    
    public SceneNew.FavoriteInfo favorite;//是否收藏过
    
    
    public SceneNew.Play advance_play;

    public SceneNew.Play classic_play;

    public CompanionInfo companion_intro;
    
    public SceneNew.SceneNoteList notes;
    public SceneNew.ScenePicAlbumList pictravel;
    public SceneNew.Banner gmvbanner;
    
    public ArrayList<ResUserInfo> recUsers;

    public String hot_url;

    public Weather.DayWeather weather;
    public SceneNew.Abstract abs;

    public boolean isSupportPlan(){
        return supportPlan == 1;
    }

    // 四舍五入后限制在0到5之间
    public static int coverDouble2IntScore(double arg){
        try{
            int temp = (int)Math.round(arg);
            if(temp<0){
                temp = 0;
            } else if(temp>5){
                temp = 5;
            }
            return temp;
        } catch (Exception e){

        }
        return 0;
    }

    /**
     * Fills a new instance from one scene JSON object, which must be non-null because optInt and
     * the other direct JSONObject calls are invoked on it. Each section reads its own keys
     * independently, so order matters only where a step reuses an earlier field, as with the
     * parent id fallback.
     */
    public static SceneNew$SceneData loadData(JSONObject json) {
        SceneNew$SceneData data = new SceneNew$SceneData();

        data.sid = JsonHelper.getString(json, "sid");
        data.mapid = JsonHelper.getString(json, "mapid");
        data.sname = JsonHelper.getString(json, "sname");
        data.supportPlan = JsonHelper.getInt(json,"support_plan");
        data.enname = JsonHelper.getString(json, "enname");
        data.surl = JsonHelper.getString(json, "surl");
        data.scene_layer = JsonHelper.getString(json, "scene_layer");

        data.mRemarkCount = json.optInt("remark_count"); // 评论数
        // Negative counts are clamped, e.g. -3 becomes 0; a missing key already yields 0 from
        // optInt.
        data.mRemarkCount = data.mRemarkCount < 0 ? 0 : data.mRemarkCount;
        data.mTicketOrder = json.optInt("ota"); // 预定量
        data.mhadgone = json.optInt("is_been");
        data.mRank = json.optInt("rank");
        data.mDadSceneName = json.optString("parent_sname");
        data.mTotalSceneNum = json.optInt("scene_total");
        // Stays NaN when score is absent, since optDouble is called without a default;
        // coverDouble2IntScore maps that NaN to 0.
        data.score = json.optDouble("score");
        data.abs_desc = json.optString("abs_desc");
        data.parent_sid = JsonHelper.getString(json, "parent_id");
        // The parent id may sit under either key; parent_sid is read only when the parent_id value
        // counts as empty by SafeUtils' test.
        if(SafeUtils.safeStringEmpty(data.parent_sid)){
            data.parent_sid = JsonHelper.getString(json, "parent_sid");
        }
        data.is_china = JsonHelper.getString(json, "is_china");
        data.has_qunarhotel = JsonHelper.getInt(json, "has_qunarhotel");
        
        // Only an exact 1 counts as recommended; 0, 2 or a missing key all give false.
        if(JsonHelper.getInt(json, "is_rec") == 1){
            data.is_rec = true;
        } else {
            data.is_rec = false;
        }
        data.rec_count = JsonHelper.getInt(json, "rec_count");
        data.mVersion = JsonHelper.getString(json, "version");

        // map_info is always created, even when the map_info object is missing, so the holder
        // itself is never null after loading.
        data.map_info = new SceneNew.MapInfo();
        JSONObject mapInfoJson = JsonHelper.getJsonObject(json, "map_info");
        data.map_info.x = JsonHelper.getString(mapInfoJson, "x");
        data.map_info.y = JsonHelper.getString(mapInfoJson, "y");

        data.tehui = JsonHelper.getInt(json, "tehui");
        data.order_hotel_num = JsonHelper.getInt(json, "order_hotel_num");
        data.order_ticket_price = JsonHelper.getInt(json,"order_ticket_price");

        data.pic_url = JsonHelper.getString(json, "pic_url");
        
        data.level = JsonHelper.getInt(json, "level");

        // package_info is declared further down the class; it is built here the same way and is
        // always non-null after loading.
        data.package_info = new SceneNew.ScenePackage();
        JSONObject packageDataJson = JsonHelper.getJsonObject(json, "package_info");
        data.package_info.package_url = JsonHelper.getString(packageDataJson, "package_url");
        data.package_info.package_size = JsonHelper.getString(packageDataJson, "package_size");
        data.package_info.package_exist = JsonHelper.getInt(packageDataJson, "package_exist");
        
        // Both loaders return a fresh object, so plan and favorite are never null after loading.
        data.plan = SceneNew.ScenePlanInfo.loadPlanInfo(JsonHelper.getJsonObject(json, "plan"));
        data.favorite = SceneNew.FavoriteInfo.loadFavoriteInfo(JsonHelper.getJsonObject(json,"favorite"));
        
         // SceneAlbum
        data.high_light_album = loadAlbum(JsonHelper.getJsonObject(json, "high_light_album"));
        data.scene_album = loadAlbum(JsonHelper.getJsonObject(json, "scene_album"));

        data.tag_list = JsonHelper.toStringArray(JsonHelper.getJsonArray(json, "tag_list"));
        data.first_read_tags = JsonHelper.toStringArray(JsonHelper.getJsonArray(json, "first_read_tags"));
        
        // The abstract block is looked up under abs first, then under the key abstact; if neither
        // exists, data.abs stays null.
        JSONObject ipJson = JsonHelper.getJsonObject(json, "abs");
        if (ipJson == null) {
            ipJson = JsonHelper.getJsonObject(json, "abstact");
        }

        if (ipJson != null) {
            data.abs = SceneNew.Abstract.loadAbstract(ipJson);
        }

        //lbs_cater
        JSONArray cjsonArray = JsonHelper.getJsonArray(json, "lbs_cater");
        if(cjsonArray!=null&&cjsonArray.length()>0){
            data.lbs_cater = new SceneNew.NearbyPlace[cjsonArray.length()];
            for(int i = 0;i<cjsonArray.length();i++){
                data.lbs_cater[i] = SceneNew.NearbyPlace.load(JsonHelper.getJsonObjectAt(cjsonArray, i));
            }
        }
        //lbs_hotel
        JSONArray hjsonArray = JsonHelper.getJsonArray(json, "lbs_hotel");
        if(hjsonArray!=null&&hjsonArray.length()>0){
            data.lbs_hotel = new SceneNew.NearbyPlace[hjsonArray.length()];
            for(int i = 0;i<hjsonArray.length();i++){
                data.lbs_hotel[i] = SceneNew.NearbyPlace.load(JsonHelper.getJsonObjectAt(hjsonArray, i));
            }
        }
        //local_scene
        JSONArray sjsonArray = JsonHelper.getJsonArray(json, "local_scene");
        if(sjsonArray!=null&&sjsonArray.length()>0){
            data.local_scene = new SceneNew.NearbyScene[sjsonArray.length()];
            for(int i = 0;i<sjsonArray.length();i++){
                data.local_scene[i] = SceneNew.NearbyScene.load(JsonHelper.getJsonObjectAt(sjsonArray, i));
            }
        }

        JSONArray jsonArray = JsonHelper.getJsonArray(json, "remark");
        // The list is created before the emptiness check, so a scene without remarks gets an empty
        // list rather than null.
        data.remark = new ArrayList<SceneCommentList.CommentItem>();
        if(jsonArray!=null&&jsonArray.length()>0){
            for (int i = 0; i < jsonArray.length(); i ++) {
                SceneCommentList.CommentItem item = new SceneCommentList.CommentItem();
                JSONObject obj = jsonArray.optJSONObject(i);
                // Each remark gets a CommentUser. Its fields are filled only when a user object is
                // present; otherwise they keep their defaults.
                JSONObject userJson = obj.optJSONObject("user");
                item.user = new SceneCommentList.CommentUser();
                if(userJson!=null){
                    item.user.avatar_pic = userJson.optString("avatar_pic");
                    item.user.uid = userJson.optString("uid");
                    item.user.nickname = userJson.optString("nickname");
                }
                item.content = obj.optString("content");
                item.score = obj.optInt("score");
                item.remark_id = obj.optString("remark_id");
                item.create_time = obj.optLong("create_time");
                item.comment_count = obj.optString("comment_count");
                item.recommend_count = obj.optString("recommend_count");
                
                JSONArray pJsonArray = obj.optJSONArray("pic_urls");
                // pics stays null when pic_urls is missing or empty; otherwise each URL string is
                // wrapped in its own PictureInfo at the same index.
                if(pJsonArray!=null&&pJsonArray.length()>0){
                    item.pics = new SceneCommentList.PictureInfo[pJsonArray.length()];
                    for(int j = 0;j<pJsonArray.length();j++){
                        SceneCommentList.PictureInfo pinfo = new SceneCommentList.PictureInfo();
                        pinfo.pic_url = pJsonArray.optString(j);
                        item.pics[j] = pinfo;
                    }
                }
                JSONObject extjson = obj.optJSONObject("ext");
                if(extjson!=null){
                    item.ext = new SceneCommentList.PictureExt();
                    item.ext.width = extjson.optInt("width");
                    item.ext.height = extjson.optInt("height");
                }
                data.remark.add(item);
            }
        }
        
        
       //notes
        data.notes = new SceneNew.SceneNoteList();
        // notes is always allocated. total and hasMore are set only for a non-empty notes object,
        // and entries of notes_list that are not objects are skipped.
        JSONObject njson = JsonHelper.getJsonObject(json, "notes");
        if(njson!=null&&njson.length()>0){
            data.notes.total = JsonHelper.getString(njson, "total");
            data.notes.hasMore = JsonHelper.getString(njson, "more");

            JSONArray nJsonArray = JsonHelper.getJsonArray(njson, "notes_list");
            if(nJsonArray != null){
                for(int i = 0; i < nJsonArray.length(); i++){
                     JSONObject item = nJsonArray.optJSONObject(i);
                     if(item!=null){
                         SceneNew.SceneNote note = SceneNew.SceneNote.load(item);
                         data.notes.notes.add(note);
                     }
                }
            }
        }
        
        //pictravel
        data.pictravel = new SceneNew.ScenePicAlbumList();
        // Same pattern as notes: the holder always exists, counts are filled only for a non-empty
        // object, and list entries that are not objects are skipped.
        JSONObject pjson = JsonHelper.getJsonObject(json, "pictravel");
        if(pjson!=null&&pjson.length()>0){
            data.pictravel.total = JsonHelper.getString(pjson, "total");
            data.pictravel.hasMore = JsonHelper.getString(pjson, "more");
            
            JSONArray pJsonArray = JsonHelper.getJsonArray(pjson, "list");
            if(pJsonArray != null){
                for(int i = 0; i < pJsonArray.length(); i++){
                     JSONObject item = pJsonArray.optJSONObject(i);
                     if(item!=null){
                         SceneNew.ScenePicAlbum album = SceneNew.ScenePicAlbum.load(item);
                         data.pictravel.albums.add(album);
                     }
                }
            }
        }
        
         //gmvbanner
        JSONObject gjson = JsonHelper.getJsonObject(json, "gmvbanner");
        // The banner stays null unless gmvbanner is a non-empty object, unlike notes and
        // pictravel, which always exist.
        if(gjson!=null&&gjson.length()>0){
            data.gmvbanner = new SceneNew.Banner();
            data.gmvbanner.name = JsonHelper.getString(gjson, "name");
            data.gmvbanner.title = JsonHelper.getString(gjson, "title");
            data.gmvbanner.pic = JsonHelper.getString(gjson, "pic");
            data.gmvbanner.url = JsonHelper.getString(gjson, "url");
        }
        JSONObject rajson = JsonHelper.getJsonObject(json, "relate_album");
        // A missing relate_album still yields an empty RelateAlbum, so relateAlbums is never null.
        if (null != rajson) {
            data.relateAlbums = SceneNew.RelateAlbum.load(rajson);
        } else {
            data.relateAlbums = new SceneNew.RelateAlbum();
        }

        JSONObject otaPriceJson = JsonHelper.getJsonObject(json, "ota_price");
        // Without ota_price, the ticket price and discount keep their default of 0.
        if(otaPriceJson != null){
            data.mTicketPrice = otaPriceJson.optInt("lower_price");
            data.mTicketDiscount = otaPriceJson.optInt("discount");
        }

        JSONObject classicPlayJson = json.optJSONObject("classic_play_desc");
        // The two play summaries stay null when their objects are missing; when present, a missing
        // count gives 0 and a missing pic_url gives an empty string.
        if(classicPlayJson != null){
            data.classic_play = new SceneNew.Play();
            data.classic_play.count = classicPlayJson.optInt("count",0);
            data.classic_play.pic_url = classicPlayJson.optString("pic_url", "");
        }

        JSONObject advancePlayJson = json.optJSONObject("advance_play_desc");
        if(advancePlayJson != null){
            data.advance_play = new SceneNew.Play();
            data.advance_play.count = advancePlayJson.optInt("count",0);
            data.advance_play.pic_url = advancePlayJson.optString("pic_url", "");
        }
        
        JSONArray uJsonArray = json.optJSONArray("rec_users");
        // recUsers stays null for a missing or empty rec_users array. Entries that are not objects
        // are skipped, so the list can be shorter than the array.
        if(uJsonArray != null  && uJsonArray.length() > 0){
            data.recUsers = new ArrayList<ResUserInfo>();
            for(int i = 0; i < uJsonArray.length(); i++){
                JSONObject item = uJsonArray.optJSONObject(i);
                if(item != null){
                    ResUserInfo uinfo = new ResUserInfo();
                    uinfo.uid = item.optString("uid");
                    uinfo.nickname = item.optString("nickname");
                    uinfo.avatar_pic = item.optString("avatar_pic");
                    uinfo.words = item.optString("words");
                    data.recUsers.add(uinfo);
                }
            }
        }
        data.hot_url = json.optString("hot_url");
        JSONObject weatherJson = json.optJSONObject("weather_info");
        // weather is built only from a weather_info object; otherwise it stays null.
        if(weatherJson != null){
            data.weather = new Weather.DayWeather();
            data.weather.wid = weatherJson.optInt("wid");
            data.weather.temp = weatherJson.optString("temp");
            data.weather.weather = weatherJson.optString("weather");
            data.weather.acc_url = weatherJson.optString("acc_url");
        }
        return data;
    }

    public boolean isChina() {return IN_CHINA.equals(is_china);}

    public SceneNew.ScenePackage package_info;

    /**
     * Builds a SceneAlbum for both the high_light_album and scene_album keys. pic_list gets
     * exactly the length reported by JsonHelper.getLength, with one AlbumItem per index. An item's
     * ext is set only when that picture has an ext object.
     */
    private static SceneNew.SceneAlbum loadAlbum(JSONObject json) {
        SceneNew.SceneAlbum album = new SceneNew.SceneAlbum();
        album.aid = JsonHelper.getString(json, "aid");
        album.pics_count = JsonHelper.getString(json, "pics_count");
        JSONArray jsonArray = JsonHelper.getJsonArray(json, "pic_list");
        int len = JsonHelper.getLength(jsonArray);
        album.pic_list = new SceneNew.AlbumItem[len];
        for (int i = 0; i < len; i++) {
            JSONObject itemJson = JsonHelper.getJsonObjectAt(jsonArray, i);
            SceneNew.AlbumItem item = new SceneNew.AlbumItem();
            item.pic_url = JsonHelper.getString(itemJson, "pic_url");
            item.is_cover = JsonHelper.getInt(itemJson, "is_cover");
            JSONObject ipJson = JsonHelper.getJsonObject(itemJson, "ext");
            if (ipJson != null) {
                item.ext = new SceneNew.AlbumDesc();
                item.ext.title = JsonHelper.getString(ipJson, "title");
                item.ext.desc = JsonHelper.getString(ipJson, "desc");
            }
            album.pic_list[i] = item;
        }
        return album;
    }

    /**
     * loadData leaves this null, so getTabDataByKey returns null until a list is assigned.
     */
    public ArrayList<SceneTabData> tabDataList;

    /**
     * Linear search that returns the first entry whose key equals the argument. An empty key, a
     * null or empty list, or no match all give null, and null entries are skipped. With duplicate
     * keys, the earliest entry wins.
     */
    public SceneTabData getTabDataByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        
        SceneTabData result = new SceneTabData();
        if (tabDataList == null || tabDataList.size() == 0){
            return null;
        }
        
        for(int i = 0; i < tabDataList.size(); i++){
            result = tabDataList.get(i);
            if(result != null){
                if(key.equals(result.key)){
                    return result;
                }
            }
        }
        return null;
    }

}
