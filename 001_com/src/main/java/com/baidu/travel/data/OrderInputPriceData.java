/*
 * Asks the server to price an order before it is created, from the ticket, quantity, date, client
 * info and voucher chosen on the input page. The ids are fixed at construction, while initRequest
 * and setVouchersInfo change the variable fields, so each request sends whatever they last set. qt
 * goes through getPostUrlParams and the rest through getParams. The reply is parsed into the
 * OrderInputPriceModel that getPriceModel returns.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.model.OrderInputPriceModel;
import com.baidu.travel.net.RequestHelper;

/**
 * 订单生成页面-价格计算
 * 
 * 
 */
public class OrderInputPriceData extends LvyouData {

	private String partnerId;
	private String scopeId;
	private String ticketId;
	private String productId;
	/**
	 * The default of 1 means a price request sent before initRequest still asks for one ticket.
	 * client_info, use_date and vouchers_info stay null until they are set.
	 */
	private int ticket_amount = 1;
	private String client_info;
	private String use_date;
	private String vouchers_info;

	private OrderInputPriceModel mPriceModel;

	public OrderInputPriceData(Context context, String partnerId,
			String scopeId, String ticketId, String productId) {
		super(context);
		this.partnerId = partnerId;
		this.scopeId = scopeId;
		this.ticketId = ticketId;
		this.productId = productId;
	}

	public OrderInputPriceModel getPriceModel() {
		return mPriceModel;
	}

	/**
	 * 初始化请求参数Init parm request
	 */
	public void initRequest(int ticket_amount, String use_date,
			String client_info) {
		this.ticket_amount = ticket_amount;
		this.use_date = use_date;
		this.client_info = client_info;

	}

	public void setVouchersInfo(String vouchers_info) {
		this.vouchers_info = vouchers_info;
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
		final DataRequestParam param = new DataRequestParam();
		param.put("qt", "order_calculate");
		return param;
	}

	/**
	 * 设置参数
	 */
	@Override
	public DataRequestParam getParams() {
		final DataRequestParam param = new DataRequestParam();
		param.put("partner_id", partnerId);
		param.put("scope_id", scopeId);
		param.put("ticket_id", ticketId);
		param.put("client_info", client_info);
		// The count is sent as text; for example, initRequest(3, ...) produces ticket_amount=3.
		param.put("ticket_amount", String.valueOf(ticket_amount));
		param.put("use_date", use_date);
		param.put("product_id", productId);
		param.put("vouchers_info", vouchers_info);
		return param;
	}

	/**
	 * 解析数据
	 */
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null || task.getData() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		// This request parses task.getData() rather than the JSON object. A null result from parse
		// reports DATA_NET_ERROR with 20489 and leaves mPriceModel null.
		mPriceModel = OrderInputPriceModel.parse(task.getData());
		if (mPriceModel != null) {
			updateStatus(task, DATA_SUCCESS, 0);
			return;
		}
		updateStatus(task, DATA_NET_ERROR, 20489);

	}

}
