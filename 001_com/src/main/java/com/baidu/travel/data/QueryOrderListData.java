/*
 * Queries a user's order list from the map service module, identified by bduss, phone number and
 * sign. The JSON array reply is parsed with Gson into a list of Order objects held in mOrderList.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.model.Order;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查询订单列表的data
 */
public class QueryOrderListData extends LvyouData {

	private static final long serialVersionUID = 3727256896370691621L;
	
	private static final String TAG = "QueryOrderListData";
	
	private String bduss;
	private String phoneNum;
	private String sign;
	private List<Order> mOrderList;
	
	public QueryOrderListData(Context context, String bduss, String phone, String sign) {
		super(context);
		this.bduss = bduss;
		this.phoneNum = phone;
		this.sign = sign;
	}

	public List<Order> getOrderList() {
		return mOrderList;
	}

	public void setOrderList(List<Order> orderList) {
		mOrderList = orderList;
	}

	@Override
	public String getUrl() {
		// Unlike the numbered endpoints of the other requests, this URL comes from the map module
		// configuration.
		return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());// use baidu module
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();

		// qt names the query and from is always lvyou; the other three values are passed through
		// as given.
		params.put("qt", "order_list");
        params.put("bduss", bduss);
        params.put("phone", phoneNum);
        params.put("sign", sign);
        params.put("from", "lvyou");
        
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null || task.getData() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return ;
		}
		String resultData = task.getData();
		// The anonymous TypeToken subclass keeps the generic type List<Order>, so Gson builds
		// Order elements rather than generic maps.
		Type type = new TypeToken<List<Order>>(){}.getType();
		mOrderList = new Gson().fromJson(resultData, type);
		// Gson returns null for an empty body, which lands in the error branch.
		if (mOrderList != null) {
			// success.
			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
		
	}
}
