/*
 * Loads the entertainment tab for a destination sid. getParams asks the shared endpoint for mod
 * "entertainment". DataDownloaded parses the response object into a fresh SceneTabData holding a
 * description, an array of Tab entries and the expert info. The scname passed in is returned to
 * the base class through getParentId.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.ExpertInfo;
import com.baidu.travel.model.SceneTabData;
import com.baidu.travel.model.Tab;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntertainmentData extends LvyouData{
    private static final long serialVersionUID = 4829932577261585640L;
    
    private String mSid = null;
    private String mParentId = null;
    
    /**
     * Starts as an empty SceneTabData and is replaced only by a fully built object, so getData
     * never returns null.
     */
    private SceneTabData mData;
    
    public EntertainmentData(Context context, String sid, String scname) {
        super(context);
        mSid = sid;
        mParentId = scname;
        mData = new SceneTabData();
    }
    
    public SceneTabData getData() {
        return mData;
    }
    
    @Override
    String getParentId() {
        return mParentId;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(147);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        params.put("mod", "entertainment");
        params.put("apiv", "v1");
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject jobj = task.getObject();
        if (jobj != null) {
            SceneTabData mNoti = new SceneTabData();
            parseTabData(jobj, mNoti);
            // The new object is assigned only after parsing finishes, so a failed response leaves
            // the previous data in place.
            mData = mNoti;
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }
    }

    private void parseTabData(JSONObject jobj, SceneTabData tabData) {
        tabData.desc = jobj.optString("desc");
        JSONArray array = jobj.optJSONArray("list");
        if (array != null && array.length() > 0) {
            // The array keeps the list's length and a null element leaves its slot null, for
            // example a list of three with a null second entry gives {tab, null, tab}.
            tabData.tabs = new Tab[array.length()];
            for(int i = 0 ; i < array.length() ; i++) {
                JSONObject object = (JSONObject) array.opt(i);
                Tab tab = new Tab();
                if (object != null) {
                    Tab.parser(this, tab, object);
                    tabData.tabs[i] = tab;
                }
            }
        }
        tabData.expert_info=ExpertInfo.loadExpertInfo(this, jobj);
    }

    @Override
    boolean canOfflinePackage() {
        return true;
    } 
}
