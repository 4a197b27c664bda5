/*
 * Requests the tag list for one scene id in one of two shapes, chosen by setAllTags. getParams
 * sends sid, is_all as 1 or 0, and the current location when it is known. DataDownloaded then
 * parses the response either as FilterTags, read through getFilterTags, or as TopSceneTags, read
 * through getTags. setAllTags must be called before the request, since the flag picks both the
 * parameter and the parser.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.TopSceneTags;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopSceneTagsData extends LvyouData {
    private static final long serialVersionUID = 8815182387313823713L;
    private TopSceneTags mTopSceneTags = null;
    private String mSceneId;
    /**
     * False by default; decides both the is_all parameter and which of the two result fields gets
     * filled.
     */
    private boolean bAll;
    private FilterTags mFilterTags;
    
    public TopSceneTagsData(Context context, String id) {
        super(context);
        mSceneId = id;
        bAll = false;
    }
    
    //是否获取全部标签
    public void setAllTags(boolean is_all) {
        bAll = is_all;
    }

    @Override
    public String getUrl() {
        return RequestHelper
                .getUrl(127);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSceneId);
        params.put("is_all", bAll?String.valueOf(1):String.valueOf(0));
        
        // 当前位置信息
        double lat = 0.0;
        double lon = 0.0;
        lat = LocationUtil.getInstance().getLatitude();
        lon = LocationUtil.getInstance().getLongitude();
        // A location of 0,0 (within 1e-7 on both axes) counts as unknown, so x and y are left out
        // rather than sent as the origin.
        if (Math.abs(lat) > 0.0000001 || Math.abs(lon) > 0.0000001) {
            params.put("x", LocationUtil.getX(lat, lon));
            params.put("y", LocationUtil.getY(lat, lon));
        }
        
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject jsonObj = task.getObject();
        // Only the field matching bAll is assigned; the other keeps whatever an earlier request
        // left in it, possibly null.
        if (bAll) {
            if (null!= jsonObj) {
                mFilterTags = FilterTags.fromJsonEx(task.getData());
                if (null!= mFilterTags) {
                    updateStatus(task, DATA_SUCCESS, 0);
                } else {
                    updateStatus(task, DATA_NET_ERROR, -1);
                }
                
            } else {
                updateStatus(task, DATA_NET_ERROR, -1);
            }
        } else {
            if (null!= jsonObj) {
                mTopSceneTags = TopSceneTags.loadSceneTags(jsonObj);
                if (null!= mTopSceneTags) {
                    updateStatus(task, DATA_SUCCESS, 0);
                } else {
                    updateStatus(task, DATA_NET_ERROR, -1);
                }
            } else {
                updateStatus(task, DATA_NET_ERROR, -1);
            }
        }
       
    }

    /**
     * Returns null until a successful request made with setAllTags(false) has parsed tags.
     */
    public ArrayList<TopSceneTags.TagItem> getTags() {
        ArrayList<TopSceneTags.TagItem> tags = null;
        if (null!= mTopSceneTags) {
            tags = mTopSceneTags.mTagsList;
        }
        return tags;
    }
    
    public FilterTags getFilterTags() {
        return mFilterTags;
    }
    
    @Override
    boolean canOfflinePackage() {
        return true;
    }
}
