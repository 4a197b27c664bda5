/*
 * Fetches a single ticket order by its source order id and keeps only its order_info item. A
 * missing or unparsable payload is reported as 20489.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.TicketOrderDetail;
import com.baidu.travel.model.TicketOrderList;
import com.baidu.travel.net.RequestHelper;

/**
 * One ticket order, asked for by its source order id (src_order_id).
 */
public class TicketOrderDetailData extends LvyouData {

    private static final long serialVersionUID = 1L;

    private String mSrcOrderId;
    /**
     * This is replaced only on success, so after a failed request it still holds the previous
     * order or null.
     */
    private TicketOrderList.TicketOrderItem mOrderItem;

    public TicketOrderDetailData(Context context, String srcOrderId) {
        super(context);
        mSrcOrderId = srcOrderId;
    }

    public TicketOrderList.TicketOrderItem getOrderItem() {
        return mOrderItem;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(262);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        // The id comes from the constructor and is never changed, so every request of one instance
        // asks for the same order.
        params.put("src_order_id", mSrcOrderId);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        TicketOrderDetail detail = (task == null || task.getData() == null) ? null
                : TicketOrderDetail.parse(task.getData());
        // A payload that parses but has no order_info is treated like one that does not parse at
        // all. Both cases report DATA_NET_ERROR with 20489 and leave mOrderItem as it was.
        if (detail == null || detail.order_info == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        mOrderItem = detail.order_info;
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
