/*
 * Asks the server to resend an order's code and reports only whether the call worked. The order id
 * and sign come from the constructor and are sent with a fixed qt of order_resendcode and an
 * industry_from of lvyou. DataDownloaded reads no reply body, only the response error code.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.net.RequestHelper;

/**
 * 订单详情 发送消息 数据
 * 
 */
public class OrderDetailSendMsgData extends LvyouData {

	private String orderId;
	private String sign;

	public OrderDetailSendMsgData(Context context, String id, String sign) {
		super(context);
		this.orderId = id;
		this.sign = sign;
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
		param.put("qt", "order_resendcode");
		param.put("industry_from", "lvyou");
		param.put("sign", sign);
		param.put("order_id", orderId);
		return param;
	}

	/**
	 * 解析数据
	 */
	@Override
	public void DataDownloaded(RequestTask task) {
		// A response error of 0 is success; every other value becomes DATA_NET_ERROR with 20489.
		if (task.getResponseError() == 0) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}
}
