/*
 * Holds a scene detail response and the nested value types its parser fills. loadFromJson hands
 * the same JSON object to SceneNew$SceneData.loadData for the detail record, and passes its string
 * form to the CordovaScene and CompanionInfo parsers, so one payload is read three times. The
 * nested classes are serializable field holders, most with a static load or fromX factory. These
 * map either JSON keys or an Album or Scene object into the holder, and SceneAlbum also offers
 * array views of its pictures. getCoverImageUrl picks a cover from the loaded data by a fixed
 * order of preference.
 */
package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;
import com.baidu.travel.json.JsonHelper;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;

public class SceneNew implements Serializable{

    /**
     * String keys naming content sections; the two traffic keys extend traffic with a
     * dot-separated suffix.
     */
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

    /**
     * msg and errno are not touched by loadFromJson and keep their defaults unless the caller
     * assigns them.
     */
    public String msg;
    public int errno;

    public SceneNew$SceneData data;

    public CompanionInfo compa_info;

    public CordovaScene scene;

    /**
     * Returns data.pic_url when it is non-empty. Otherwise it returns the first picture flagged
     * is_cover 1 in the highlight album, then the first such picture in the scene album, and null
     * if neither has one. For example, with an empty pic_url and highlight items flagged 0 then 1,
     * the second item's URL is returned and the scene album is never examined.
     */
    public String getCoverImageUrl() {
        String url = null;
        if (data != null && data.pic_url != null && data.pic_url.length() > 0) {
            url = data.pic_url;
        } else {
            if (data != null && data.high_light_album != null && data.high_light_album.pic_list != null) {
                for (SceneNew.AlbumItem item : data.high_light_album.pic_list) {
                    if (item.is_cover == 1) {
                        return item.pic_url;
                    }
                }
            }
            if (data != null && data.scene_album != null && data.scene_album.pic_list != null) {
                for (SceneNew.AlbumItem item : data.scene_album.pic_list) {
                    if (item.is_cover == 1) {
                        return item.pic_url;
                    }
                }
            }
        }
        return url;
    }

    /**
     * The JSON is turned into text with toString once per string-based parser, so both parsers
     * work from identical text of the same object.
     */
    public static SceneNew loadFromJson(JSONObject json) {
        SceneNew scene = new SceneNew();

        scene.data = SceneNew$SceneData.loadData(json);
        scene.scene = CordovaScene.parseScene(json.toString());
        scene.compa_info = CompanionInfo.parseCompanionInfo(json.toString(), false);
        return scene;
    }

/**
 * Neither loadAlbum nor fromAlbum sets width and height, so they stay 0 there; is_cover uses 1 for
 * the cover picture and 0 otherwise.
 */
public static class AlbumItem implements Serializable{
    private static final long serialVersionUID = 898342413550826135L;
    public String pic_url;
    public int is_cover;
    public AlbumDesc ext;
    public int width;
    public int height;
}

public static class PlanItem implements Serializable{
    private static final long serialVersionUID = -5715677596776957551L;

    public String pl_id;
    public String pl_name;
    public String pic_url;
    public int days;
    public long create_time;
    public long update_time;
    public long start_time;
    public String nickname;
    public int departure_month;
    public int budget;//预算

    /**
     * Maps one plan JSON object key for key; the three times are read as longs and the other
     * counts as ints.
     */
    public static PlanItem loadPlanItem(JSONObject json){
        PlanItem item = new PlanItem();
        item.pl_id = JsonHelper.getString(json, "pl_id");
        item.pl_name = JsonHelper.getString(json, "pl_name");
        item.pic_url = JsonHelper.getString(json, "pic_url");
        item.days = JsonHelper.getInt(json,"days");
        item.create_time = JsonHelper.getLong(json,"create_time");
        item.update_time = JsonHelper.getLong(json,"update_time");
        item.start_time = JsonHelper.getLong(json,"start_time");
        item.nickname = JsonHelper.getString(json,"nickname");
        item.departure_month = JsonHelper.getInt(json,"departure_month");
        item.budget = JsonHelper.getInt(json, "budget");
        return item;
    }
}

public static class RelateAlbum implements Serializable{
    private static final long serialVersionUID = -8213258850795865179L;
    /**
     * Compared with hasAlbum; load uses optString, so a missing has_album becomes an empty string
     * and does not match.
     */
    public static final String HAS_ALBUM = "1";//有相关景区
    public String hasAlbum;
    public String total;
    
    public static RelateAlbum load(JSONObject json){
        RelateAlbum ra = new RelateAlbum();
        ra.hasAlbum = json.optString("has_album");
        ra.total = json.optString("total");
        return ra;
    }
}

public static class SceneAlbum implements Serializable {
    private static final long serialVersionUID = 2969344992347486607L;
    public String aid;
    public String pics_count;
    public SceneNew.AlbumItem[] pic_list;

    /**
     * Converts an Album into the JSON-style album shape. A null album gives null, the count
     * becomes text (12 becomes "12"), and the boolean cover flag becomes 1 or 0. Unlike loadAlbum,
     * an album with no pictures gets a null pic_list rather than an array. Every item gets an
     * AlbumDesc even when its title and desc are null.
     */
    public static SceneAlbum fromAlbum(Album album) {
        SceneAlbum result = null;
        if(album != null){
            result = new SceneAlbum();
            result.aid = album.id;
            result.pics_count = "" + album.count;
            if(album.pictures != null && album.pictures.length > 0) {
                result.pic_list = new SceneNew.AlbumItem[album.pictures.length];
                for(int i = 0; i < result.pic_list.length; i++) {
                    SceneNew.AlbumItem item = new SceneNew.AlbumItem();
                    Picture pic = album.pictures[i];
                    item.pic_url = pic.url;
                    if(pic.isCover) {
                        item.is_cover = 1;
                    } else {
                        item.is_cover = 0;
                    }
                    item.ext = new AlbumDesc();
                    item.ext.title = pic.title;
                    item.ext.desc = pic.desc;
                    result.pic_list[i] = item;
                }
            } else {
                result.pic_list = null;
            }
        }
        return result;
    }

    /**
     * Returns null when there are no pictures. Null items are skipped while the array keeps the
     * full length, so items [a, null, c] give [a, c, null].
     */
    public String[] toUrlArray(){
        String[] urlArray = null;
        if(pic_list != null && pic_list.length > 0){
            urlArray = new String[pic_list.length];
            int k = 0;
            for(SceneNew.AlbumItem item : pic_list){
                if(item != null){
                    urlArray[k++] = item.pic_url;
                }
            }
        }
        return urlArray;
    }

    /**
     * Wraps only the first picture's URL in a one-element array, or returns null when there are no
     * pictures; the element is null when that first item is null.
     */
    public String[] getFirstPic(){
        String[] picArray = null;
        if(pic_list != null && pic_list.length > 0){
            picArray = new String[1];
            SceneNew.AlbumItem item = pic_list[0];
            if(item != null){
                picArray[0] = item.pic_url;
            }
        }
        return picArray;
    }

    /**
     * Produces one title per picture, using an empty string where a picture has no ext or no
     * title, so the result lines up index for index with pic_list.
     */
    public String[] getTitleArray(){
        String[] titleArray = null;
        if(pic_list != null && pic_list.length > 0){
            titleArray = new String[pic_list.length];
            int i = 0;
            for(SceneNew.AlbumItem item : pic_list){
                if(item.ext != null && item.ext.title != null){
                    titleArray[i++] = item.ext.title;
                } else {
                    titleArray[i++] = "";
                }
            }
        }
        return titleArray;
    }

    /**
     * pics_count is stored as text; a null or non-numeric value makes parseInt throw
     * NumberFormatException, which is caught and yields 0.
     */
    public int getPicsCount() {
        int count = 0;
        try {
            count = Integer.parseInt(pics_count);
        } catch (NumberFormatException e) {
        }
        return count;
    }
}

public static class SceneNote implements Serializable{
    private static final long serialVersionUID = -6417975625903714390L;
    public String nid;
    public String title;
    public String startTime;
    public String picUrl;
    public String avatarUrl;
    public String userNickName;
    public String uid;
    public int is_praised;
    public int is_good;
    public int is_set_guide;

    /**
     * Reads every key with optString or optInt, so missing keys give empty strings and 0 rather
     * than nulls.
     */
    public static SceneNote load(JSONObject json){
        SceneNote note = new SceneNote();
        note.nid = json.optString("nid");
        note.title = json.optString("title");
        note.startTime = json.optString("start_time");
        note.picUrl = json.optString("pic_url");
        note.avatarUrl = json.optString("avatar_pic");
        note.userNickName = json.optString("user_nickname");
        note.uid = json.optString("uid");
        note.is_praised = json.optInt("is_praised");
        note.is_good = json.optInt("is_good");
        note.is_set_guide = json.optInt("is_set_guide");
        return note;
    }
}

public static class SceneNoteList implements Serializable{
    /**
     * Compared against hasMore, which loadData copies from the notes object's more key.
     */
    public static final String HAS_MORE = "1";
    private static final long serialVersionUID = 5462858061574427779L;
    public String total;
    public String hasMore;
    /**
     * Initialized here so loadData can append to it directly and readers never see a null list.
     */
    public ArrayList<SceneNew.SceneNote> notes = new ArrayList<SceneNew.SceneNote>();
}

public static class ScenePicAlbum implements Serializable{
    private static final long serialVersionUID = -6417975625903714390L;
    public String ptid;
    public String title;
    public String uid;
    public String userNickName;//user_nickname
    public String pic_url;
    public String avatar_pic;
    public String start_time;//min_date
    public String pic_day_count;
    public String pic_count;
    public int is_praise;
    public int is_good;


    public static ScenePicAlbum load(JSONObject json){
        ScenePicAlbum note = new ScenePicAlbum();
        note.ptid = json.optString("ptid");
        note.title = json.optString("title");
        note.uid = json.optString("uid");
        note.userNickName = json.optString("user_nickname");
        note.pic_url = json.optString("pic_url");
        note.avatar_pic = json.optString("avatar_pic");
        // start_time is taken from the min_date key, not from a start_time key.
        note.start_time = json.optString("min_date");
        note.pic_day_count = json.optString("pic_day_count");
        note.pic_count = json.optString("pic_count");
        note.is_praise = json.optInt("is_praise");
        note.is_good = json.optInt("is_good");
        return note;
    }
}

/**
 * Same shape as SceneNoteList; albums starts as an empty list so loadData can append directly.
 */
public static class ScenePicAlbumList implements Serializable {
    public static final String HAS_MORE = "1";
    private static final long serialVersionUID = 5462858061574427779L;
    public String total;
    public String hasMore;
    public ArrayList<SceneNew.ScenePicAlbum> albums = new ArrayList<SceneNew.ScenePicAlbum>();
}

public static class ScenePlanInfo implements Serializable{
    private static final long serialVersionUID = 7296543174665090478L;
    public int total;
    public int more;
    public ArrayList<SceneNew.PlanItem> list;
    /**
     * The list is always created, with one PlanItem per index up to the length
     * JsonHelper.getLength reports for the list array; total and more are read as ints.
     */
    public static ScenePlanInfo loadPlanInfo(JSONObject json){
        ScenePlanInfo plan = new ScenePlanInfo();
        plan.total = JsonHelper.getInt(json,"total");
        plan.more = JsonHelper.getInt(json, "more");
        JSONArray jsonArray = JsonHelper.getJsonArray(json, "list");
        int s = JsonHelper.getLength(jsonArray);
        plan.list = new ArrayList<SceneNew.PlanItem>();
        for(int i = 0;i<s;i++){
            SceneNew.PlanItem item = SceneNew.PlanItem.loadPlanItem(JsonHelper.getJsonObjectAt(jsonArray, i));
            if(item!=null){
                plan.list.add(item);
            }
        }
        return plan;
    }
}

public static class TopScene implements Serializable{
    private static final long serialVersionUID = 6676708919906710299L;

    public String sid;//景点ID
    public String sname;//景点名称
    public String scene_layer;//景点类型
    public String parent_sid;//父景点ID
    public String pic_url;//景点图片
    public int distance;//距离当前位置距离
    public double map_x;//经度坐标
    public double map_y;//纬度坐标
    public int going_count;//想去人数
    public int gone_count;//去过人数
    public String abs;//景点摘要
    public String desc;//景点描述
    public double avg_remark_score;//平均评论分数

    /**
     * The summary text comes from the abstract key into abs; coordinates and the average score are
     * read as doubles.
     */
    public static TopScene load(JSONObject json){
        TopScene item = new TopScene();
        item.sid = JsonHelper.getString(json, "sid");
        item.sname = JsonHelper.getString(json, "sname");
        item.scene_layer = JsonHelper.getString(json, "scene_layer");
        item.parent_sid = JsonHelper.getString(json, "parent_sid");
        item.pic_url = JsonHelper.getString(json, "pic_url");
        item.distance = JsonHelper.getInt(json,"distance");
        item.map_x = JsonHelper.getDouble(json, "map_x");
        item.map_y = JsonHelper.getDouble(json, "map_y");
        item.going_count = JsonHelper.getInt(json,"going_count");
        item.gone_count = JsonHelper.getInt(json,"gone_count");
        item.abs = JsonHelper.getString(json, "abstract");
        item.desc = JsonHelper.getString(json, "desc");
        item.avg_remark_score = JsonHelper.getDouble(json, "avg_remark_score");
        return item;
    }

}

public static class Abstract implements Serializable{
    private static final long serialVersionUID = -1569542843643155954L;
    public AbstractInfo info;
    public String desc;

    /**
     * Copies a Scene's abstract into this shape; a null scene or a scene without sceneAbstract
     * gives null. The camel-case source fields map one to one onto the underscore names.
     */
    public static Abstract fromScene(Scene scene) {
        Abstract result = null;
        if (scene != null && scene.sceneAbstract != null) {
            SceneAbstract sceneAbs = scene.sceneAbstract;
            result = new Abstract();
            result.desc = sceneAbs.desc;
            result.info = new AbstractInfo();
            result.info.level = sceneAbs.level;
            result.info.opening_hours = sceneAbs.openingHours;
            result.info.price = sceneAbs.price;
            result.info.phone = sceneAbs.phone;
            result.info.address = sceneAbs.address;
            result.info.best_visit_time = sceneAbs.bestVisitTime;
            result.info.recommend_visit_time = sceneAbs.recommandVistTime;
        }
        return result;
    }

    /**
     * info stays null when the JSON has no info object, while desc is read either way.
     */
    public static Abstract loadAbstract(JSONObject json){
        Abstract abs = new Abstract();
        abs.desc = JsonHelper.getString(json, "desc");
        JSONObject infoJson = JsonHelper.getJsonObject(json,"info");
        if(infoJson!=null){
            abs.info = new AbstractInfo();
            abs.info.level = JsonHelper.getString(infoJson,"level");
            abs.info.opening_hours = JsonHelper.getString(infoJson,"opening_hours");
            abs.info.price = JsonHelper.getString(infoJson,"price");
            abs.info.phone = JsonHelper.getString(infoJson,"phone");
            abs.info.address = JsonHelper.getString(infoJson, "address");
            abs.info.best_visit_time = JsonHelper.getString(infoJson, "best_visit_time");
            abs.info.recommend_visit_time = JsonHelper.getString(infoJson, "recommend_visit_time");
        }
        return abs;
    }
}

/**
 * desc is never filled by either Abstract loader; the summary text lives on
 * Abstract.desc.
 */
public static class AbstractInfo implements Serializable{
    private static final long serialVersionUID = 7295106196335455843L;
    public String level;//景区等级
    public String opening_hours;//开放时间
    public String price;//价格
    public String phone;//联系电话
    public String address;//地址
    public String best_visit_time;//最佳游览时间
    public String recommend_visit_time;//建议游览时间
    public String desc;
}

/**
 * Title and description for one album picture, filled from its ext object or from a Picture's
 * title and desc.
 */
public static class AlbumDesc implements Serializable{
    private static final long serialVersionUID = -6613900546401415843L;
    public String title;
    public String desc;
}

public static class Banner implements Serializable{
    public String title;//标题
    public String name;
    public String url;//跳转要展示的url
    public String pic;//图片url
}

public static class FavoriteInfo implements Serializable{
    private static final long serialVersionUID = 5645715126620811411L;
    /**
     * Read as an int from is_favorite; loadFavoriteInfo always returns a new holder, whatever the
     * lookups find.
     */
    public int is_favorite;//是否收藏
    public String favorite_id;//收藏记录ID

    public static FavoriteInfo loadFavoriteInfo(JSONObject json){
        FavoriteInfo info = new FavoriteInfo();
        info.is_favorite = JsonHelper.getInt(json,"is_favorite");
        info.favorite_id = JsonHelper.getString(json,"favorite_id");
        return info;
    }
}

/**
 * Coordinates kept as strings, exactly as read from map_info.
 */
public static class MapInfo implements Serializable{
    private static final long serialVersionUID = 5889425726207158807L;
    public String x;
    public String y;
}

public static class NearbyPlace implements Serializable{
    private static final long serialVersionUID = -9026660082769231921L;
    public String name;
    public String url;
    public int price;
    public String placeUid;//uid
    public int distance;
    public double avgRemarkScore;//star

    /**
     * The JSON star key fills avgRemarkScore and place_uid fills placeUid; the other keys match
     * the field names.
     */
    public static NearbyPlace load(JSONObject json){
        NearbyPlace item = new NearbyPlace();
        item.url = JsonHelper.getString(json, "url");
        item.name = JsonHelper.getString(json, "name");
        item.distance = JsonHelper.getInt(json,"distance");
        item.placeUid = JsonHelper.getString(json,"place_uid");
        item.price = JsonHelper.getInt(json,"price");
        item.avgRemarkScore = JsonHelper.getDouble(json, "star");
        return item;
    }
}

public static class NearbyScene implements Serializable{
    private static final long serialVersionUID = 126233414841811265L;
    public String sid;//sid
    public String sname;
    public int distance;
    public int gone_count;
    public int going_count;
    public double avg_remark_score;

    /**
     * Writes the same six keys that load reads, so load(toJson(x)) reproduces x's fields. A
     * JSONException from put is printed and the partly filled object is still returned.
     */
    public static JSONObject toJson(NearbyScene sitem){
        JSONObject json = new JSONObject();
        try{
        json.put("sid",sitem.sid);
        json.put("sname",sitem.sname);
        json.put("distance",sitem.distance);
        json.put("gone_count", sitem.gone_count);
        json.put("going_count", sitem.going_count);
        json.put("avg_remark_score", sitem.avg_remark_score);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    public static NearbyScene load(JSONObject json){
        NearbyScene item = new NearbyScene();
        item.sid = JsonHelper.getString(json, "sid");
        item.sname = JsonHelper.getString(json, "sname");
        item.distance = JsonHelper.getInt(json,"distance");
        item.gone_count = JsonHelper.getInt(json,"gone_count");
        item.going_count = JsonHelper.getInt(json, "going_count");
        item.avg_remark_score = JsonHelper.getDouble(json, "avg_remark_score");
        return item;
    }

}

/**
 * Filled from classic_play_desc or advance_play_desc, with count defaulting to 0 and pic_url to an
 * empty string when those keys are missing.
 */
public static class Play implements Serializable{
    private static final long serialVersionUID = 6338211838450587448L;
    public int count;
    public String pic_url;
}

public static class ScenePackage implements Serializable{
    private static final long serialVersionUID = -1620172771918088975L;
    public String package_url;
    public String package_size;
    /**
     * 1 when the package exists; fromScene derives it from a boolean, while loadData reads it as
     * an int from package_exist.
     */
    public int package_exist;
    public String is_newest;

    /**
     * Builds the package info from a Scene. is_newest is always "0", the boolean packageExist
     * becomes 1 or 0, and packageSize is turned into text with String.valueOf, e.g. 2048 becomes
     * "2048".
     */
    public static ScenePackage fromScene(Scene scene) {
        ScenePackage result = new ScenePackage();
        result.is_newest = "0";
        result.package_exist = scene.packageExist ? 1 : 0;
        result.package_size = String.valueOf(scene.packageSize);
        result.package_url = scene.packageUrl;
        return result;
    }
}
}
