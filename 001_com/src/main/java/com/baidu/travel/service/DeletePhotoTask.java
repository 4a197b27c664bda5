/*
 * Posts a single puid to the URL built for request code 89 and returns the raw reply, leaving
 * success checks to SingleTask.
 */
package com.baidu.travel.service;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class DeletePhotoTask extends SingleTask {

	String puid;

	public DeletePhotoTask(String taskId, String puid) {
		super(taskId);
		this.puid = puid;
	}

	@Override
	public String run() {
		super.run();

		// getUrl receives an empty postParams; the puid travels in params, the body that
		// uploadString sends.
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("puid", puid));
		String url = RequestHelper.getUrl(89, postParams);

		String resp = NetClient.uploadString(BaiduTravelApp.getContext(), url, params);
		return resp;
	}
}
