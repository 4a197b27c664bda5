/*
 * Requests the payment parameters for an existing order and copies them into an OrderPay.
 * setOrder_id must be called first, because getParams sends that id with qt pay_pay and fixed
 * client and sdk flags. DataDownloaded then maps each field of the JSON reply into a new OrderPay,
 * which getOrderPay returns.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.model.OrderPay;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class OrderPayData extends LvyouData {

	private static final long serialVersionUID = 2312045316819162816L;
	private String order_id;
	private OrderPay mOrderPay;
	
	public OrderPayData(Context context) {
		super(context);
	}
	
	public void setOrder_id(String orderId) {
		order_id = orderId;
	}
	
	public OrderPay getOrderPay() {
		return mOrderPay;
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
	}

	@Override
	public DataRequestParam getParams() {
		final DataRequestParam param = new DataRequestParam();
		param.put("qt", "pay_pay");
		param.put("order_id", order_id);
		// client and sdk are always sent as the literal 1.
		param.put("client", "1");
		param.put("sdk", "1"); 
		return param;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject object = task.getObject();
		if (object != null) {
			
			// A new OrderPay is built for every non-null reply. optString turns any missing key
			// into an empty string, so a partial reply still counts as success.
			mOrderPay = new OrderPay();
			mOrderPay.customerId = object.optString("customerId");
			mOrderPay.defaultResPage = object.optString("defaultResPage");
			mOrderPay.deviceType = object.optString("deviceType");
			mOrderPay.extData = object.optString("extData");
			mOrderPay.itemInfo = object.optString("itemInfo");
			mOrderPay.mobile = object.optString("mobile");
			mOrderPay.notifyUrl = object.optString("notifyUrl");
			mOrderPay.orderCreateTime = object.optString("orderCreateTime");
			mOrderPay.orderId = object.optString("orderId");
			mOrderPay.originalAmount = object.optString("originalAmount");
			mOrderPay.passuid = object.optString("passuid");
			mOrderPay.payAmount = object.optString("payAmount");
			mOrderPay.returnUrl = object.optString("returnUrl");
			mOrderPay.sdk = object.optString("sdk");
			mOrderPay.service = object.optString("service");
			mOrderPay.sign = object.optString("sign");
			mOrderPay.title = object.optString("title");
			mOrderPay.tpl = object.optString("tpl");
			mOrderPay.url = object.optString("url");
			
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			// This failure uses the code 20482 instead of the 20489 the other order requests here
			// report. It also leaves mOrderPay holding whatever an earlier reply set.
			updateStatus(task, DATA_NET_ERROR, 20482);
		}
	}

}
