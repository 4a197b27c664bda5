/*
 * Reads how many orders are suspending by sending qt companion_order_suspending. The URL comes
 * from RequestHelper.getUrl(241) rather than from the scope module URL the other order requests
 * use.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class OrderStateData extends LvyouData {
	public int suspendingCount;
	
	public OrderStateData(Context context) {
		super(context);
	}

	/**
	 * 设置url
	 */
	@Override
	public String getUrl() {
		return RequestHelper.getUrl(241);
	}
	
	/**
	 * 设置参数
	 */
	@Override
	public DataRequestParam getParams() {
		final DataRequestParam param = new DataRequestParam();
		param.put("qt", "companion_order_suspending");
		return param;
	}
	
	/**
	 * 解析数据
	 */
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null || task.getObject() == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		} 
		
		try {
			JSONObject data = task.getObject();
			// If the reply has no suspending_count, the count becomes 0. Callers read
			// suspendingCount, a public field, once the status is DATA_SUCCESS.
			suspendingCount = data.optInt("suspending_count", 0);
			updateStatus(task, DATA_SUCCESS, 0);
		} catch (Exception e) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			e.printStackTrace();
		}
	}
}
