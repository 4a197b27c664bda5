/*
 * Posts a ptid and a puid to the URL that RequestHelper builds for request code 91. It returns the
 * server's raw reply without parsing it; success checks and callbacks come from SingleTask.
 */
package com.baidu.travel.service;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class ChangeCoverTask extends SingleTask {

	String ptid;
	String puid;

	public ChangeCoverTask(String taskId, String ptid, String puid) {
		super(taskId);
		this.ptid = ptid;
		this.puid = puid;
	}

	@Override
	public String run() {
		super.run();

		// postParams is handed to getUrl empty; the ptid and puid go in params, the body that
		// uploadString sends.
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ptid", ptid));
		params.add(new BasicNameValuePair("puid", puid));
		String url = RequestHelper.getUrl(91, postParams);

		String resp = NetClient.uploadString(BaiduTravelApp.getContext(), url, params);
		return resp;
	}

	@Override
	public void onSuccess(String resp) {
		super.onSuccess(resp);
	}
}
