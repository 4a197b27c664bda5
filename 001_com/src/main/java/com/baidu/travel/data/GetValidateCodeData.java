/*
 * Asks the map service's scope module for a phone verification code for the order list. It sends
 * the number with fixed qt, request_from and sub_from values. Success depends only on the task's
 * response error being 0, and the response body is never read.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;

/**
 * 订单验证码：获取验证码URL
 */
public class GetValidateCodeData extends LvyouData {

	private static final long serialVersionUID = 3727256896370691621L;

	private static final String TAG="GetValidateCodeData";
	private String phoneNum;
	
	public GetValidateCodeData(Context context, String num) {
		super(context);
		phoneNum = num;
	}
    
    @Override
    public String getUrl() {
        return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
    }

    @Override
    public DataRequestParam getParams() {
    	DataRequestParam params = new DataRequestParam();
    	params.put("qt","phone_captcha");
    	params.put("phone",phoneNum);
    	params.put("request_from", "android");
    	params.put("sub_from", "order_list");
        return params;
    }
    
    @Override
    public void DataDownloaded(RequestTask task) {
    	if (task != null){
    		// The error value is logged under the class tag before the branch. Every non-zero
    		// value gives the same error code.
    		int error = task.getResponseError();
    		LogUtil.i(TAG,"responseError="+error); 
    		if(error==0){
    		    updateStatus(task, DATA_SUCCESS, 0);
    		}else{
    			updateStatus(task, DATA_NET_ERROR, 20489);
    		} 
    	}else{
    		updateStatus(task, DATA_NET_ERROR, 20489);
    	}
    }
    
}
