/*
 * Fetches a product list sorted by price, asking for one item from the start, and parses the JSON
 * reply into a MallProductList that getData returns. The inherited request flow calls getUrl and
 * getParams, then passes the finished task to DataDownloaded, which sets the status.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.MallProductList;
import com.baidu.travel.net.RequestHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class MallProductListRequestData extends LvyouData implements Serializable {
    /**
     * Stays null until a reply parses; a parse that returns null overwrites an earlier value with
     * null.
     */
    private MallProductList mData;
    
    public MallProductList getData(){
        return mData;
    }
    
    public MallProductListRequestData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(172);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sort_type", "price");
        params.put("is_check_wealth", "1");
        params.put("pn", "0");
        params.put("rn", "1");
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject result = task.getObject();
        if (result != null) {
            mData = MallProductList.parse(result);
            if (mData != null) {
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        }
        // Reached both when the reply has no JSON object and when MallProductList.parse returns
        // null.
        updateStatus(task, DATA_NET_ERROR, 20489);
    }

}
