/*
 * Fetches abstract texts for one or more scenes in a single request, sending the ids as the array
 * parameter sids[]. The "abstract" field of each "list" entry is stored by position, so getDescs
 * lines up with the entries of the reply's list.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflinePackageInfo extends LvyouData {

    private static final long serialVersionUID = 1554170567341692916L;
    String[] mSceneIds = null;
    String[] mSceneDescs = null;

    public OfflinePackageInfo(Context context, String sceneId) {
        super(context);
        // A single id is wrapped in a one-element array, so getParams always sends the same sids[]
        // form.
        mSceneIds = new String[1];
        mSceneIds[0] = sceneId;
    }

    public OfflinePackageInfo(Context context, String[] sceneId) {
        super(context);
        mSceneIds = sceneId;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            JSONObject json = task.getObject();
            if (json != null) {
                // A reply without "list" still reports success but leaves mSceneDescs as it was,
                // which is null before any earlier reply.
                JSONArray array = JsonHelper.getJsonArray(json, "list");
                if (array != null) {
                    int len = array.length();
                    // Slots whose entry is not an object stay null, which keeps every index equal
                    // to its position in the reply.
                    String[] descs = new String[len];
                    for (int i = 0; i < len; i++) {
                        JSONObject js = JsonHelper.getJsonObjectAt(array, i);
                        if (js != null) {
                            descs[i] = JsonHelper.getString(js, "abstract");
                        }
                    }
                    mSceneDescs = descs;
                }
                updateStatus(task, DATA_SUCCESS, 0);
            } else {
                updateStatus(task, DATA_NET_ERROR, 20489);
            }
        }
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(96);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam p = new DataRequestParam();
        p.put("sids[]", mSceneIds);
        
        return p;
    }

    /**
     * First description, or null when nothing has been parsed or the list was empty.
     */
    public String getDesc() {
        return mSceneDescs != null && mSceneDescs.length > 0 ? mSceneDescs[0] : null;
    }

    public String[] getDescs() {
        return mSceneDescs;
    }
}
