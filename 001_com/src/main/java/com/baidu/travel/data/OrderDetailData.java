/*
 * Requests one order's detail using the order id, partner id and signature given at construction,
 * plus fixed query fields. The URL comes from getBDUrl rather than the getUrl numbering the other
 * data classes use. Order.parseDetailJson builds the model.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.model.Order;
import com.baidu.travel.net.RequestHelper;

public class OrderDetailData extends LvyouData {
    private String orderId;
    private String partnerId;
    private String sign;
    private Order mModel;

    public OrderDetailData(Context context, String orderId, String partnerId, String sign) {
        super(context);
        this.orderId = orderId;
        this.partnerId = partnerId;
        this.sign = sign;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // Success needs both a JSON object and a non-null parse result. Every other case falls
        // through to the network error below.
        if (task != null && task.getObject() != null) {
            mModel = Order.parseDetailJson(task.getObject());
            if (mModel != null) {
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        }
        updateStatus(task, DATA_NET_ERROR, 20489);

    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("qt", "order_detail");
        param.put("order_id", orderId);
        param.put("partner_id", partnerId);
        param.put("sign", sign);
        param.put("request_from", "android");
        param.put("industry_from", "lvyou");
        param.put("servers_version", "1.1");
        return param;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
    }
    
    /**
     * Null until a reply parses successfully.
     */
    public Order getModel(){
        return mModel;
    }

}
