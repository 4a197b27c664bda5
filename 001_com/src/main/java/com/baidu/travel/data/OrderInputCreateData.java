/*
 * Submits a new order and captures the order id and sign that the server returns. A caller fills
 * an OrderCreateModel, passes it to setRequestModel, then starts the request. The qt value comes
 * from getPostUrlParams, and the order fields come from getParams. After DataDownloaded reports
 * success, getOrderID and getSign hold the returned values.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.net.RequestHelper;

/**
 * 订单生成页面-生成订单
 */
public class OrderInputCreateData extends LvyouData {

	private OrderCreateModel model;
	private String orderID;
	private String sign;

	public OrderInputCreateData(Context context) {
		super(context);
	}

	public OrderCreateModel getModel() {
		return model;
	}

	/**
	 * This must be called before the request is built, because getParams dereferences model and
	 * throws NullPointerException while it is still null.
	 */
	public void setRequestModel(OrderCreateModel model) {
		this.model = model;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getSign() {
		return sign;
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
	protected DataRequestParam getPostUrlParams() {
		// qt is kept out of getParams, so order_create is supplied separately from the order
		// fields.
		final DataRequestParam param = new DataRequestParam();
		param.put("qt", "order_create");
		return param;
	}

	/**
	 * 设置参数
	 */
	@Override
	public DataRequestParam getParams() {

		final DataRequestParam param = new DataRequestParam();
		param.put("partner_id", model.partner_id);
		param.put("scope_id", model.scope_id);
		param.put("ticket_id", model.ticket_id);
		param.put("product_id", model.product_id);
		param.put("ticket_amount", model.ticket_amount);
		param.put("client_info", model.client_info);
		param.put("use_date", model.use_date);
		param.put("vouchers_info", model.vouchers_info);
		param.put("pay_price", model.pay_price);
		param.put("total_price", model.total_price);
		param.put("scope_name", model.scope_name);
		param.put("bid", model.bid);
		param.put("extra", model.extra);

		param.put("cuid", model.cuid);
		param.put("client_ver", model.client_ver);
		// from and order_from are fixed literals here rather than values taken from the model.
		param.put("from", "android"); 
		param.put("order_from", "lvyou"); // 表示该订单从哪儿来的
		param.put("bduss", model.bduss);
		return param;
	}

	/**
	 * 解析数据
	 */
	@Override
	public void DataDownloaded(RequestTask task) {
		// A null task or a reply with no JSON object fails at once and leaves orderID and sign as
		// they were.
		if (task == null || task.getObject() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		// optString gives an empty string for a missing key. A reply without order_id therefore
		// leaves orderID empty and falls through to the error status, while sign is stored even
		// then.
		orderID = task.getObject().optString("order_id");
		sign = task.getObject().optString("sign");
		if (!TextUtils.isEmpty(orderID)) {
			updateStatus(task, DATA_SUCCESS, 0);
			return;
		}
		updateStatus(task, DATA_NET_ERROR, 20489);

	}

	/**
	 * 生成订单提交model
	 * 
	 */
	public class OrderCreateModel {

		public String partner_id;
		public String scope_id;
		public String ticket_id;
		public String product_id;
		public String ticket_amount;
		public String client_info;
		public String order_from;
		public String scope_name;
		public String total_price;
		public String pay_price;
		public String use_date;
		public String vouchers_info;
		public String bid;
		public String extra;
		public String cuid;
		public String client_ver;
		public String request_from;
		public String bduss;

	}
}
