/*
 * Fetches an order's refund information before a refund is applied for. The order id and sign from
 * the constructor are sent with qt order_apply_refundinfo. OrderRefundModel.parse turns the raw
 * reply from task.getData() into the model that getOrderRefundModel returns.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.model.OrderRefundModel;
import com.baidu.travel.net.RequestHelper;

public class OrderRefundData extends LvyouData {

	private String orderId;
	private String sign;
	private OrderRefundModel mOrderRefundModel;

	public OrderRefundData(Context context, String id, String sgin) {
		super(context);
		this.orderId = id;
		this.sign = sgin;
	}
	
	public OrderRefundModel getOrderRefundModel() {
		return mOrderRefundModel;
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
	}

	@Override
	public DataRequestParam getParams() {
		final DataRequestParam param = new DataRequestParam();
		param.put("qt", "order_apply_refundinfo");
		param.put("order_id", orderId);
		param.put("sign", sign);
		return param;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null || task.getData() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		// A null result from parse is reported as DATA_NET_ERROR with 20489, and mOrderRefundModel
		// is then null.
		mOrderRefundModel = OrderRefundModel.parse(task.getData());
		if (mOrderRefundModel != null) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}

}
