/*
 * Builds a request to endpoint 242 that carries caller-supplied key/value pairs, a fixed client
 * type, the user's uid and a device id from NetClient. Callers supply the pairs through the
 * constructor or configParams before the request is made. getParams copies those pairs first and
 * then adds client_type, userid and baiduid. The response is ignored, because DataDownloaded does
 * nothing.
 */
package com.baidu.travel.data;

import android.content.Context;

import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class StatisticsPushData extends LvyouData {

    private Map<String, String> mPms = new HashMap<String, String>();
    
    public StatisticsPushData(Context context) {
        super(context);
    }
    
    public StatisticsPushData(Context context, Map<String, String> pms) {
        super(context);
        configParams(pms);
    }
    
    
    /**
     * A null or empty map leaves the earlier pairs in place. Any other map replaces them
     * completely rather than merging with them.
     */
    public void configParams(Map<String, String> pms){
        if (pms != null && pms.size() > 0) {
            mPms.clear();
            mPms.putAll(pms);
        }
    }
    
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(242);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        Iterator<Entry<String, String>> iter = mPms.entrySet().iterator();
        while(iter.hasNext()){
            Entry<String, String> entry = iter.next();
            params.put(entry.getKey(), entry.getValue());
        }
        params.put("client_type", 7);
        // An empty uid is sent when nobody is logged in, so the userid key is always present in
        // the request.
        String userId = "";
        if (UserCenterManager.getInstance(BaiduTravelApp.getContext()).isLogin()) {
            userId = PreferenceHelper.getTravelDefaultPreferences(mContext).getString("user_uid", "");
        }
        params.put("userid", userId);
        String baiduId = NetClient.getBaiduId(BaiduTravelApp.getContext());
        params.put("baiduid", baiduId);
        LogUtil.d("check", "userid=" + userId + ", baiduid=" + baiduId);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        
    }

}
