/*
 * Submits a refund application for an order. The constructor sets none of the request fields, so
 * initParams must be called first with the order id, sign, reason text, reason id and ticket
 * count. qt order_apply_refund goes through getPostUrlParams and the rest through getParams.
 * OrderRefundSubmitModel.parse turns the raw reply into the model that getModel returns.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.model.OrderRefundSubmitModel;
import com.baidu.travel.net.RequestHelper;

public class OrderRefundSubmitData extends LvyouData {

	private String orderId;
	private String sign;
	private String reasonId;
	private String reasonDesc;
	private String ticketNum;
	private OrderRefundSubmitModel mModel;
	
	public OrderRefundSubmitData(Context context) {
		super(context);
	}

	/**
	 * The arguments do not follow the field order: the third is the reason text, sent as
	 * reasonDesc, and the fourth is the id, sent as reasonID. refundNum is sent as
	 * apply_refund_ticket_num.
	 */
	public void initParams(String orderId, String sign, String reason,String reasonID, String refundNum) {
		this.orderId = orderId;
		this.sign = sign;
		this.reasonDesc = reason;
		this.reasonId = reasonID;
		this.ticketNum = refundNum;
	}
	
	public OrderRefundSubmitModel getModel() {
		return mModel;
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
	}

	@Override
	protected DataRequestParam getPostUrlParams() {
		final DataRequestParam param = new DataRequestParam();
		param.put("qt", "order_apply_refund");
		return param;
	}
	
	@Override
	public DataRequestParam getParams() {
		final DataRequestParam param = new DataRequestParam();
		param.put("order_id", orderId);
		param.put("sign", sign);
		param.put("reasonID", reasonId);
		param.put("reasonDesc", reasonDesc);
		param.put("apply_refund_ticket_num", ticketNum);
		return param;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null || task.getData() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		// A null result from parse leaves mModel null and reports DATA_NET_ERROR with 20489.
		mModel = OrderRefundSubmitModel.parse(task.getData());
		if (mModel != null) {
			updateStatus(task, DATA_SUCCESS, 0);
			return;
		}
		updateStatus(task, DATA_NET_ERROR, 20489);
	}
}
