/*
 * Turns a JSON string into an album list with Gson, then fills in each album's nickname, cover URL
 * and date in milliseconds. Any failure during parsing or normalization is logged and gives null.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ScenePictureAlbumModel {
	public String total;
	public ArrayList<PictureAlbumAbstract> pictravel_list;
	
	/**
	 * content must be a String; a failed cast or malformed JSON is caught and returns null, and
	 * the object created first is always replaced by Gson's result.
	 */
	public static ScenePictureAlbumModel parseModel(Object content){
		ScenePictureAlbumModel scenePictureAlbumModel = new ScenePictureAlbumModel();
		try {
			Gson gson = new Gson();
			String jsonData = (String) content;
			scenePictureAlbumModel = gson.fromJson(jsonData, ScenePictureAlbumModel.class);
			if (scenePictureAlbumModel != null && scenePictureAlbumModel.pictravel_list != null) {
				for (int i = 0; i < scenePictureAlbumModel.pictravel_list.size(); i++) {
					PictureAlbumAbstract abstTmp = scenePictureAlbumModel.pictravel_list.get(i);
					if (abstTmp != null) {
						if (TextUtils.isEmpty(abstTmp.user_nickname)) {
							// Falls back to uname when user_nickname is empty, using "" if uname
							// is null too, so the field never stays null.
							abstTmp.user_nickname = abstTmp.uname ==null ? "" : abstTmp.uname;
						}
						abstTmp.cover_url = abstTmp.pic_url;
						// Turns seconds into milliseconds as a string: "1500" becomes "1500000",
						// and a missing or unparsable value becomes "0".
						abstTmp.min_date = ( StringUtils.toLong(abstTmp.min_date, 0L) * 1000L ) +"";
					}
				}
			}
			return scenePictureAlbumModel;
		} catch (Exception e) {
			LogUtil.d("Exception : " + e.getMessage());
		}
		return null;
	}
}
