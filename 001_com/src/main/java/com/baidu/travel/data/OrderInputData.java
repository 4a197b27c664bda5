/*
 * Loads the data for the order input page for one partner, scope, ticket and bid. The four ids set
 * at construction are sent with qt order_input and fixed industry_from, servers_version and
 * order_from values. OrderInputModel.parseOrderInputData turns the JSON reply into the model that
 * getModel returns.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.model.OrderInputModel;
import com.baidu.travel.net.RequestHelper;

/**
 * 订单生成页面
 * 
 */
public class OrderInputData extends LvyouData {

	private String partnerId;
	private String scopeId;
	private String ticketId;
	private String bid;

	private OrderInputModel mModel;

	public OrderInputData(Context context, String partnerId, String scopeId,
			String ticketId, String bid) {
		super(context);
		this.partnerId = partnerId;
		this.scopeId = scopeId;
		this.ticketId = ticketId;
		this.bid = bid;
	}

	public OrderInputModel getModel() {
		return mModel;
	}

	/**
	 * 设置url
	 */
	@Override
	public String getUrl() {
		return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
	}

	/**
	 * 设置参数
	 */
	@Override
	public DataRequestParam getParams() {
		final DataRequestParam param = new DataRequestParam();
		param.put("qt", "order_input");
		param.put("partner_id", partnerId);
		param.put("scope_id", scopeId);
		param.put("ticket_id", ticketId);
		param.put("bid", bid);
		param.put("industry_from", "lvyou");
		param.put("servers_version", "1.1");
		param.put("order_from", "lvyou"); // 表示该订单从哪儿来的
		return param;
	}

	/**
	 * 解析数据
	 */
	@Override
	public void DataDownloaded(RequestTask task) {
		// A null task or a missing JSON object returns before parsing, so mModel keeps whatever an
		// earlier reply set.
		if (task == null || task.getObject() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		// If parsing returns null, mModel becomes null and the status is DATA_NET_ERROR with
		// 20489. Callers should check the status before reading getModel.
		mModel = OrderInputModel.parseOrderInputData(task.getObject());
		if (mModel != null) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}
}
