/*
 * Downloads a server DNS list and keeps it as a map from server key to ServerDNSItem, which
 * callers read through getDNSServerList. DataDownloaded walks the "list" array of the parsed
 * response object. It takes each element's first key as the map key and lets
 * ServerDNSItem.loadServerDNSList build the item from the whole element.
 */
package com.baidu.travel.data;

import android.content.Context;

import java.util.HashMap;
import com.baidu.travel.model.ServerDNSItem;
import com.baidu.travel.net.RequestHelper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DNSReqData extends LvyouData {

    private static final long serialVersionUID = 2113663161130101304L;

    /**
     * Null before the first response; every response that carries a JSON object replaces it with a
     * new map, so an earlier list is dropped even when the new answer has no "list" array.
     */
    private Map<String, ServerDNSItem> mServerList;

    public DNSReqData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(169);
    }

    @Override
    public DataRequestParam getParams() {
        return null;
    }
    
    public Map<String, ServerDNSItem> getDNSServerList() {
        return mServerList;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            JSONObject jsonObj = task.getObject();
            if (jsonObj != null) {
                mServerList = new HashMap<String, ServerDNSItem>();
                JSONArray array = jsonObj.optJSONArray("list");
                if (array != null) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            Iterator<String> it = obj.keys();
                            // Only the first key an element yields is used and elements without
                            // keys are skipped; an element that is not an object makes
                            // getJSONObject throw, and the catch below drops it silently.
                            if (it.hasNext()) {
                                String key = String.valueOf(it.next()); 
                                ServerDNSItem item = ServerDNSItem.loadServerDNSList(key, obj);
                                if (item != null) {
                                    mServerList.put(key, item);
                                }
                             }     
                        } catch (JSONException e) {
                        }
                    }
                    // Success is reported whenever the "list" array exists, even if every element
                    // was skipped and the map is left empty.
                    updateStatus(task, DATA_SUCCESS, 0);
                    return;
                }    
            }
        }
        updateStatus(task, DATA_NET_ERROR, 20489);
    }

}
