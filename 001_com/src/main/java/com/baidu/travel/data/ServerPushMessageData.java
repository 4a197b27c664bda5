/*
 * Fetches one page of channel messages by pn, with rn fixed at RN_DEFAULT and no caching. Each
 * download clears and refills a single list that getResponse hands out, and it stores the server's
 * "total" in mTotalPage. List items are parsed one by one into ChannelMessage objects, and items
 * that fail to parse are skipped.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPushMessageData extends LvyouData {
    
    public static final int RN_DEFAULT = 15;
    
    private List<ChannelMessage> mMessageList;
    /**
     * Holds the reply's "total" value; 0 when it is absent or not a number.
     */
    public int mTotalPage;
    public int mPn;
    
    public ServerPushMessageData(Context context) {
        super(context);
        mMessageList = new ArrayList<ChannelMessage>();
    }
    
    public void setPn(int pn) {
        mPn = pn;
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }
    
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(243);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("pn", mPn);
        params.put("rn", RN_DEFAULT);
        return params;
    }
    
    public List<ChannelMessage> getResponse() {
        return mMessageList;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        // Cleared before the null check, so a failed download leaves the list empty. getResponse
        // returns this same instance, so a caller holding it sees it emptied and refilled.
        mMessageList.clear();
        if (task == null || task.getObject() == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        
        JSONObject obj = task.getObject();
        
        try {
            // optString gives "" for a missing key, which makes parseInt throw and sets mTotalPage
            // to 0.
            mTotalPage = Integer.parseInt(obj.optString("total"));
        } catch (Exception e) {
            mTotalPage = 0;
        }
        
        JSONArray array = obj.optJSONArray("list");
        int len = array == null ? 0 : array.length();
        for (int i = 0; i < len; i++) {
            ChannelMessage message = null;
            try {
                // Each element is read as a string and parsed; an element that throws or parses to
                // null is left out, so the list can be shorter than the array.
                message = ChannelMessage.parseMessage(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
    
            if (message != null) {
                mMessageList.add(message);
            }
        }
        
        updateStatus(task, DATA_SUCCESS, 0);
    }

}
