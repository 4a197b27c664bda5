/*
 * Loads a scene's summary from one request and splits the JSON reply into three parts: a map
 * album, scene text with history and culture entries, and a list of picture-travel albums.
 * getParams sends the sid and names four modules, and DataDownloaded reads exactly those module
 * keys from the task's JSON object. It hands each module to a nested class's parse method and
 * passes picture fields through getFullPath. The results go into fields that the getters return,
 * so each getter gives null until a download has filled its part.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import android.text.TextUtils;
import com.baidu.travel.util.TimeUtils;

public class SceneSchematicData extends LvyouData {
    private static final long serialVersionUID = -1557035602611409769L;

    /**
     * Starts as an empty string; getParams sends it only when it is non-null, so setSid(null)
     * drops the sid parameter entirely.
     */
    private String mSid;
    private String mParent;
    
    private SceneSchematicData.SceneInfo mSceneInfo;
    private SceneSchematicData.MapAlbum mMapAlbum;
    private List<SceneSchematicData.SceneAbsAlbum> mSceneAlbumList;

    public SceneSchematicData(Context context) {
        super(context);
        mSid = "";
        // Nothing in this class assigns mParent afterwards, so getParentId returns null for
        // offline packaging.
        mParent = null;
    }

    public void setSid(String sid) {
        mSid = sid;
    }
    
    @Override
    boolean canOfflinePackage() {
        return true;
    }

    @Override
    String getParentId() {
        return mParent;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(5);
    }

    @Override
    public DataRequestParam getParams() {
        final DataRequestParam params = new DataRequestParam();
        if (mSid != null) {
            params.put("sid", mSid);
        }
        
        // DataDownloaded reads these same four keys ("abs", "pictravels", "new_geography_history",
        // "map_album") from the reply, so renaming one here means renaming it there too.
        String[] mods = new String[]{"abs", "pictravels", "new_geography_history", "map_album"};
        params.put("mods[]", mods);
        params.put("apiv", "v1");
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        // A missing task or JSON object ends with a network-error status and leaves every
        // previously parsed field as it was.
        if (task == null || task.getObject() == null) {
            updateStatus(task, DATA_NET_ERROR, 20492);
            return;
        }
        
        JSONObject mapalbum = JsonHelper.getJsonObject(task.getObject(), "map_album");
        SceneSchematicData.MapAlbum map_album = new SceneSchematicData.MapAlbum().parse(mapalbum);
        if (map_album != null) {
            // The cover URL and each URL in maps are rewritten separately, so the cover copy at
            // index 0 of maps is also passed through getFullPath.
            map_album.coverUrl = getFullPath(map_album.coverUrl);
            if (map_album.maps != null) {
                final int pics = map_album.maps.size();
                for(int i = 0; i < pics; ++i) {
                    String picUrl = getFullPath(map_album.maps.get(i));
                    // A null result from getFullPath keeps the raw URL in place instead of writing
                    // null into the list.
                    if (picUrl != null) {
                        map_album.maps.set(i, picUrl);
                    }
                }
            }
            mMapAlbum = map_album;
        }
        
        JSONObject abs = JsonHelper.getJsonObject(task.getObject(), "abs");
        JSONObject culture = JsonHelper.getJsonObject(task.getObject(), "new_geography_history");
        // SceneInfo takes the whole "abs" object plus only the "list" array inside the history
        // module.
        mSceneInfo = new SceneSchematicData.SceneInfo().parse(abs, JsonHelper.getJsonArray(culture, "list"));
        
        JSONObject pictravels = JsonHelper.getJsonObject(task.getObject(), "pictravels");
        JSONArray array = JsonHelper.getJsonArray(pictravels, "pictravel_list");
        int count = JsonHelper.getLength(array);
        // When the reply has no albums, mSceneAlbumList is not replaced, so the list from an
        // earlier successful download stays visible.
        if (count > 0) {
            List<SceneSchematicData.SceneAbsAlbum> list = new ArrayList<SceneSchematicData.SceneAbsAlbum>();
            for (int i = 0; i < count; ++i) {
                SceneSchematicData.SceneAbsAlbum album = new SceneSchematicData.SceneAbsAlbum().parse(JsonHelper.getJsonObjectAt(array, i));
                // Only avatar_pic and pic_url pass through getFullPath; list order follows the
                // reply array.
                album.avatar_pic = getFullPath(album.avatar_pic);
                album.pic_url = getFullPath(album.pic_url);
                list.add(album);
            }
            mSceneAlbumList = list;
        }
        updateStatus(task, DATA_SUCCESS, 0);
    }

    public SceneSchematicData.MapAlbum getMapAlbum() {
        return mMapAlbum;
    }
    
    public List<SceneSchematicData.SceneAbsAlbum> getSceneAbsAlbumList() {
        return mSceneAlbumList;
    }
    
    public SceneSchematicData.SceneInfo getSceneInfo() {
        return mSceneInfo;
    }

public static class CultureItem {

    public String key;

    public String desc;

    public CultureItem(String k, String d) {
        this.key = k;
        this.desc = d;
    }
}

public static class MapAlbum {

    public String aid;

    public int pics_count;

    public String coverUrl;

    public List<String> maps;

    /**
     * Builds maps from pic_list entries that have a non-empty pic_url; the first entry with
     * is_cover equal to 1 becomes coverUrl and is inserted at index 0, and the rest keep reply
     * order. Example: entries A, B(is_cover 1), C(is_cover 1) give coverUrl B and maps [B, A, C],
     * since coverUrl is already set when C is read.
     */
    public MapAlbum parse(JSONObject album) {
        aid = JsonHelper.getString(album, "aid");
        pics_count = JsonHelper.getInt(album, "pics_count");

        JSONArray pic_list = JsonHelper.getJsonArray(album, "pic_list");
        final int picCount = JsonHelper.getLength(pic_list);
        // maps is recreated on each call, but coverUrl is not reset, so calling parse twice on one
        // instance keeps the first cover.
        maps = new ArrayList<String>();
        for (int i = 0; i < picCount; ++i) {
            JSONObject json = JsonHelper.getJsonObjectAt(pic_list, i);
            String pic_url = JsonHelper.getString(json, "pic_url");
            if (TextUtils.isEmpty(pic_url)) {
                continue;
            }

            // the first cover picture goes to the front of the list
            boolean isCover = false;
            if (coverUrl == null && 1 == JsonHelper.getInt(json, "is_cover")) {
                coverUrl = pic_url;
                maps.add(0, coverUrl);
                isCover = true;
            }
            if (!isCover) {
                maps.add(pic_url);
            }
        }

        return this;
    }
}

public static class SceneAbsAlbum {

    public String ptid;

    public String title;

    public String uid;

    public String uname;

    public String avatar_pic;

    public String pic_url;

    public String min_date;

    public int pic_count;

    public SceneAbsAlbum parse(JSONObject album) {
        ptid = JsonHelper.getString(album, "ptid");
        title = JsonHelper.getString(album, "title");
        uid = JsonHelper.getString(album, "uid");
        uname = JsonHelper.getString(album, "uname");
        avatar_pic = JsonHelper.getString(album, "avatar_pic");
        pic_url = JsonHelper.getString(album, "pic_url");
        // min_date arrives in seconds and is multiplied by 1000 for the millisecond formatter; a
        // value of zero or less, or a formatting exception, leaves min_date null.
        long l = JsonHelper.getLong(album, "min_date");
        if (l > 0) {
            try {
                min_date = TimeUtils.format(l * 1000, "yyyy.MM.dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int pic_day_count = JsonHelper.getInt(album, "pic_day_count");
        // The day count is appended only to a formatted date, e.g. a pic_day_count of 3 adds "
        // 3D"; without a date the count is dropped.
        if (min_date != null && pic_day_count > 0) {
            min_date += " " + pic_day_count + "D";
        }
        pic_count = JsonHelper.getInt(album, "pic_count");
        return this;
    }
}

public static class SceneInfo {

    public String desc;

    public String abs;

    public String best_visit_time;

    public String recommend_visit_time;

    public List<SceneSchematicData.CultureItem> history_culture_list;

    /**
     * desc comes from the top of abs, and the other three texts come from its nested "info"
     * object.
     */
    public SceneInfo parse(JSONObject abs, JSONArray culture) {
        desc = JsonHelper.getString(abs, "desc");
        JSONObject absInfo = JsonHelper.getJsonObject(abs, "info");
        this.abs = JsonHelper.getString(absInfo, "abstract");
        best_visit_time = JsonHelper.getString(absInfo, "best_visit_time");
        recommend_visit_time = JsonHelper.getString(absInfo, "recommend_visit_time");
        // When "abstract" is empty, abs falls back to desc, so abs is empty only if both are.
        if (TextUtils.isEmpty(this.abs)) {
            this.abs = desc;
        }

        int cultureCount = JsonHelper.getLength(culture);
        // history_culture_list stays null when the array is empty or absent; otherwise it is
        // created even if every entry is skipped, so callers can get an empty list.
        if (cultureCount > 0) {
            history_culture_list = new ArrayList<SceneSchematicData.CultureItem>(cultureCount);
            for (int i = 0; i < cultureCount; ++i) {
                JSONObject jsonObject = JsonHelper.getJsonObjectAt(culture, i);
                String key = JsonHelper.getString(jsonObject, "key");
                String desc = JsonHelper.getString(jsonObject, "desc");
                // Entries missing either key or desc are dropped, so each stored item has both
                // texts.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(desc)) {
                    continue;
                }
                history_culture_list.add(new SceneSchematicData.CultureItem(key, desc));
            }
        }
        return this;
    }
}
}
