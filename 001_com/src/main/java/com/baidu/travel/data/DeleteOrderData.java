/*
 * Sends an order_delete query with an order id and its sign to the module address from
 * RequestHelper.getBDUrl. No response content is read, so the outcome reaches callers only through
 * updateStatus.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.net.RequestHelper;

public class DeleteOrderData extends LvyouData {

    private static final String TAG = "GetValidateCodeData";
    private static final long serialVersionUID = 3727256896370691621L;

    private String order_id;
    private String sign;
 
    public DeleteOrderData(Context context, String order_id, String sign) {
        super(context);
        this.order_id = order_id;
        this.sign = sign;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("qt", "order_delete");
        param.put("order_id", order_id);
        param.put("sign", sign);
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // Success requires a task whose response error is 0; any other value, or a null task, maps
        // to the error status.
        if (task != null && task.getResponseError() == 0) {
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 20489);
        }
    }
}
