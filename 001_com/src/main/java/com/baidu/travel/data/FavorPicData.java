/*
 * Sends a favor request for a picture with the action, picture id and source type, and keeps the
 * raw JSON reply in the public res field. Caching is switched off, so each request goes to the
 * server. DataDownloaded reports success when the reply is a JSON object and a network error
 * otherwise.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class FavorPicData extends LvyouData {
    public JSONObject res;
    public String action;
    private String pid;
    private String from;

    public FavorPicData(Context context, String action, String pid,
                        String from) {
        super(context);
        this.action = action;
        this.pid = pid;
        this.from = from;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(244);
    }

    @Override
    public DataRequestParam getParams() {
    	DataRequestParam params = new DataRequestParam();
    	params.put("action", action);
    	params.put("pic_id", pid);
    	params.put("type", from);
        return params;
    }
    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        this.res = task.getObject();
        if(res != null) 
            updateStatus(task, DATA_SUCCESS, 0);
        else updateStatus(task, DATA_NET_ERROR, 20482);
    }
    
    
}
