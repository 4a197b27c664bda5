/*
 * The last step of publishing an album posts its ptid. Only a response the caller treats as
 * success deletes the local album files.
 */
package com.baidu.travel.service;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.PictureAlbumFileManager;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 发布合辑：照片上传、删除完成后的最后一个子任务，成功后删除本地合辑文件
 */
class PublishAlbumTask extends SingleTask {

	String ptid;

	public PublishAlbumTask(String taskId, String ptid) {
		super(taskId);
		this.ptid = ptid;
	}

	@Override
	public String run() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ptid", ptid));
		// Request kind 90 gets an empty list, so ptid goes only in the posted body built above and
		// not in the URL.
		String url = RequestHelper.getUrl(90, new ArrayList<BasicNameValuePair>());

		return NetClient.uploadString(BaiduTravelApp.getContext(), url, params);
	}

	@Override
	public void onSuccess(String resp) {
		super.onSuccess(resp);
		// Deleting only here means a failed publish keeps the local album.
		PictureAlbumFileManager.getInstance().delete(ptid);
	}
}
