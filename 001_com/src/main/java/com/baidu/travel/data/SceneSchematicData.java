package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scene overview loaded in one request. Each of the four modules asked for in getParams is parsed
 * in DataDownloaded.
 */
public class SceneSchematicData extends LvyouData {
    private static final long serialVersionUID = -1557035602611409769L;

    private String mSid;
    private String mParent;
    
    private SceneSchematicData$SceneInfo mSceneInfo;
    private SceneSchematicData$MapAlbum mMapAlbum;
    private List<SceneSchematicData$SceneAbsAlbum> mSceneAlbumList;

    public SceneSchematicData(Context context) {
        super(context);
        mSid = "";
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
        // sid is left out only when it is null. The default empty string is still sent.
        if (mSid != null) {
            params.put("sid", mSid);
        }
        
        // Each name here must match a key read in DataDownloaded.
        String[] mods = new String[]{"abs", "pictravels", "new_geography_history", "map_album"};
        params.put("mods[]", mods);
        params.put("apiv", "v1");
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData$RequestTask task) {
        // A missing response object reports failure and keeps the fields from the earlier load.
        if (task == null || task.getObject() == null) {
            updateStatus(task, 1, 20492);
            return;
        }
        
        JSONObject mapalbum = JsonHelper.getJsonObject(task.getObject(), "map_album");
        SceneSchematicData$MapAlbum map_album = new SceneSchematicData$MapAlbum().parse(mapalbum);
        if (map_album != null) {
            // coverUrl is also stored at index 0 of maps, so both copies are passed through
            // getFullPath.
            map_album.coverUrl = getFullPath(map_album.coverUrl);
            if (map_album.maps != null) {
                final int pics = map_album.maps.size();
                for(int i = 0; i < pics; ++i) {
                    String picUrl = getFullPath(map_album.maps.get(i));
                    // A null result keeps the server's original string.
                    if (picUrl != null) {
                        map_album.maps.set(i, picUrl);
                    }
                }
            }
            mMapAlbum = map_album;
        }
        
        JSONObject abs = JsonHelper.getJsonObject(task.getObject(), "abs");
        JSONObject culture = JsonHelper.getJsonObject(task.getObject(), "new_geography_history");
        mSceneInfo = new SceneSchematicData$SceneInfo().parse(abs, JsonHelper.getJsonArray(culture, "list"));
        
        JSONObject pictravels = JsonHelper.getJsonObject(task.getObject(), "pictravels");
        JSONArray array = JsonHelper.getJsonArray(pictravels, "pictravel_list");
        int count = JsonHelper.getLength(array);
        // With no travels the previous list stays, so it is null until a load finds at least one.
        if (count > 0) {
            List<SceneSchematicData$SceneAbsAlbum> list = new ArrayList<SceneSchematicData$SceneAbsAlbum>();
            for (int i = 0; i < count; ++i) {
                SceneSchematicData$SceneAbsAlbum album = new SceneSchematicData$SceneAbsAlbum().parse(JsonHelper.getJsonObjectAt(array, i));
                album.avatar_pic = getFullPath(album.avatar_pic);
                album.pic_url = getFullPath(album.pic_url);
                list.add(album);
            }
            mSceneAlbumList = list;
        }
        // Success is reported even when some modules are absent, so getSceneAbsAlbumList may still
        // return null.
        updateStatus(task, 0, 0);
    }

    public SceneSchematicData$MapAlbum getMapAlbum() {
        return mMapAlbum;
    }
    
    public List<SceneSchematicData$SceneAbsAlbum> getSceneAbsAlbumList() {
        return mSceneAlbumList;
    }
    
    public SceneSchematicData$SceneInfo getSceneInfo() {
        return mSceneInfo;
    }
}
