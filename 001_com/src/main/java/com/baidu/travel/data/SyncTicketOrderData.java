/*
 * Sends an order_sync query with the bduss value and an order id list to a URL built from the
 * BDMap scope module. Success depends only on the task being non-null and getResponseError
 * returning 0. The response body is never parsed, so mOrderList changes only through setOrderList.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.model.Order;
import com.baidu.travel.net.RequestHelper;

import java.util.List;

public class SyncTicketOrderData extends LvyouData{
    private String bduss = null;
    private String orderid_list = null;
    
    private List<Order> mOrderList = null;
    
    private static final long serialVersionUID = 3727256896370691621L;

    public SyncTicketOrderData(Context context, String bduss, String orderid_list) {
        super(context);
        this.bduss = bduss;
        this.orderid_list = orderid_list;
    }
    
    public List<Order> getOrderList() {
        return mOrderList;
    }
    
    public void setOrderList(List<Order> list) {
        mOrderList = list;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        // The qt value selects the operation on the shared BD endpoint. The other two values are
        // sent exactly as they were given to the constructor, including null.
        params.put("qt", "order_sync");
        params.put("bduss", bduss);
        params.put("orderid_list", orderid_list);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // Any non-zero response error is reported as network error 20489, the same code used when
        // the task is null.
        if (task == null || task.getResponseError() != 0) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
