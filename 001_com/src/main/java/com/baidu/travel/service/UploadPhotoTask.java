/*
 * Uploads one local photo of an album, with its shooting time and coordinates as form fields and
 * the image as a file part. On success it stores the returned puid on the PAPhoto.
 */
package com.baidu.travel.service;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 上传合辑中的一张本地照片（拍摄时间、坐标随图上传），成功后照片获得在线 puid
 */
class UploadPhotoTask extends SingleTask {

	String ptid;
	String path;
	/**
	 * Sent as its decimal string; String.valueOf(1400000000L) gives "1400000000".
	 */
	long createTime;
	/**
	 * x and y are sent through String.valueOf, so 116.4 goes as "116.4" and whole values keep a
	 * ".0".
	 */
	double x;
	double y;
	PAPhoto photo;

	public UploadPhotoTask(String taskId, String ptid, String path, long createTime, double x, double y,
			PAPhoto photo) {
		super(taskId);
		this.ptid = ptid;
		this.path = path;
		this.createTime = createTime;
		this.x = x;
		this.y = y;
		this.photo = photo;
	}

	@Override
	public String run() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ptid", ptid));
		params.add(new BasicNameValuePair("create_time", String.valueOf(createTime)));
		params.add(new BasicNameValuePair("x", String.valueOf(x)));
		params.add(new BasicNameValuePair("y", String.valueOf(y)));
		// Request kind 87 gets an empty list, so the fields go only in the multipart body, with
		// the image under "upload_file".
		String url = RequestHelper.getUrl(87, new ArrayList<BasicNameValuePair>());

		return NetClient.uploadStringWithFile(BaiduTravelApp.getContext(), url, params, "upload_file",
				new File(path));
	}

	@Override
	public void onSuccess(String resp) {
		super.onSuccess(resp);
		try {
			// The puid is written into the PAPhoto object itself, so whoever holds that photo sees
			// it. A body that does not parse is logged and leaves puid as it was, and so does a
			// response with no data object.
			JSONObject data = new JSONObject(resp).optJSONObject("data");
			if (data != null) {
				photo.puid = data.optString("puid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
