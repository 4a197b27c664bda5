/*
 * Sends a phone number and the code the user entered to a verify_captcha query, and reports only
 * whether the server accepted it.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.net.RequestHelper;

public class CheckValidateCodeData extends LvyouData {

	private static final long serialVersionUID = 3727256896370691621L;
	private String phoneNum;
	private String validateCode;
	private static final String TAG = "GetValidateCodeData";

	public CheckValidateCodeData(Context context, String phone, String vCode) {
		super(context);
		phoneNum = phone;
		validateCode = vCode;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("qt", "verify_captcha");
		p.put("phone", phoneNum);
		p.put("code", validateCode);
		return p;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// No body is parsed: success depends only on the task's response error being zero, and a
		// null task also reports a network error.
		if(task!=null && task.getResponseError()==0){
			updateStatus(task, DATA_SUCCESS, 0);
		}else{
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}
}
