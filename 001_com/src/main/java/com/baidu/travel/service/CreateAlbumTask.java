/*
 * Asks the server to create an album from a local draft's title, and on success moves the saved
 * local album over to the ptid the server issued. The caller must run run(), then getNewPtid on
 * the reply, then onSuccess, because onSuccess reads the newPtid field that getNewPtid fills. The
 * local ptid passed in only names the draft to move.
 */
package com.baidu.travel.service;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.PictureAlbumFileManager;
import com.baidu.travel.manager.PictureAlbumListHelper;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class CreateAlbumTask extends SingleTask {

	String title;
	String ptid;
	/**
	 * Server-issued ptid; it stays null until getNewPtid finds a data object, and onSuccess saves
	 * the album under whatever value it holds.
	 */
	String newPtid;

	public CreateAlbumTask(String taskId, String title, String ptid) {
		super(taskId);
		this.title = title;
		this.ptid = ptid;
	}

	@Override
	public String run() {
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("title", title));
		String url = RequestHelper.getUrl(86, postParams);

		String resp = NetClient.uploadString(BaiduTravelApp.getContext(), url, params);
		return resp;
	}

	/**
	 * Reads data.ptid from the reply. Returns null when the reply is not JSON or has no data
	 * object; optString gives an empty string when ptid itself is missing, and callers treat both
	 * alike through TextUtils.isEmpty.
	 */
	public String getNewPtid(String resp) {
		try {
			JSONObject rootObj = new JSONObject(resp);
			JSONObject dataObj = rootObj.optJSONObject("data");
			if (dataObj != null) {
				newPtid = dataObj.optString("ptid");
				return newPtid;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onSuccess(String resp) {
		super.onSuccess(resp);

		// 读取旧的合辑文件
		PictureAlbum pa = PictureAlbumFileManager.getInstance().read(ptid);
		if (pa != null) {
			// 更新引用
			pa.ptid = newPtid;
			// The copy is saved without a title and flagged published; the old file and its draft
			// entry are deleted first, so only the new-id file remains.
			pa.title = null;
			pa.published = true;
			// 删除旧的合辑
			PictureAlbumFileManager.getInstance().delete(ptid);
			PictureAlbumListHelper.deleteDraft(ptid);
			// 保存新的合辑
			PictureAlbumFileManager.getInstance().save(newPtid, pa);
		}
	}
}
