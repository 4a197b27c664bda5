/*
 * Builds one shared request for several order-detail actions and reduces the reply to a plain
 * success or failure status. The constructor fixes the order id and sign, and setOperate picks
 * which action is sent as qt. getUrl and getParams then form the request, and DataDownloaded
 * checks only the response error code and keeps no reply data.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.net.RequestHelper;

/**
 * 订单详情 ： 取消订单、短信发送、申请退款、删除订单 共用 接口
 *
 */
public class OrderDetailOperateData extends LvyouData {

	public static final String OP_CANCEL = "order_cancel"; // 取消订单
	public static final String OP_REFUND = "order_apply_refund"; // 申请退款
	public static final String OP_DELETE = "order_delete";// 删除
	public static final String OP_MSG = "order_sendmsg"; // 发送消息

	private String orderId;
	private String operate;
	private String sign;

	public OrderDetailOperateData(Context context, String id, String sign) {
		super(context);
		this.orderId = id;
		this.sign = sign;
	}
	
	/**
	 * op is sent unchanged as qt, so it should be one of the OP_ constants; for example,
	 * setOperate(OP_CANCEL) sends qt=order_cancel. If setOperate is never called, qt is null.
	 */
	public void setOperate(String op) {
		operate = op;
	}
	
	public String getOperate() {
		return operate;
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
		param.put("qt", operate);
		param.put("order_id", orderId);
		param.put("sign", sign);
		return param;
	}

	/**
	 * 解析数据
	 */
	@Override
	public void DataDownloaded(RequestTask task) {
		// Only an error code of exactly 0 counts as success; any other code reports DATA_NET_ERROR
		// with 20489.
		if (task.getResponseError() == 0) {
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}
}
