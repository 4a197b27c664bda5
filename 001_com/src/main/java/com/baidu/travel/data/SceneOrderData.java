/*
 * Loads the order list for one scene sid and parses the raw response text into an OrderListModel
 * with Gson, which getmModel exposes.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.OrderListModel;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

//获取订单数据
public class SceneOrderData extends LvyouData {

	private static final long serialVersionUID = -1631406268027442725L;
	
	private OrderListModel mModel;
	
	public OrderListModel getmModel() {
		return mModel;
	}

	private String sid_param;
	
	public SceneOrderData(Context context,String sid) {
		super(context);
		this.sid_param = sid;
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getUrl(173);
	}
	
	@Override
	 public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sid", sid_param);
		return params;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		
		// A null task returns without any status update, so listeners receive no callback.
		if(task == null){
			return ;
		}
		
		String result = task.getData(); 
		
		if(result != null){
			// If parse fails it returns null and the status is still DATA_SUCCESS, so getmModel
			// can return null after success.
			mModel = parse(result);
			updateStatus(task, DATA_SUCCESS, 0);
		}else{
			updateStatus(task, DATA_NET_ERROR, 20482);
		}
		
		
	}
	
	public OrderListModel parse(String content){
		OrderListModel model = new OrderListModel();
		try {
			 Gson gson = new Gson();
			 model = gson.fromJson(content, OrderListModel.class);
		} catch (Exception e) {
			// Any Gson exception turns into a null model instead of propagating.
			model = null;
			e.printStackTrace();
		}
		
		
		return model;
	}
	
	
	
}
