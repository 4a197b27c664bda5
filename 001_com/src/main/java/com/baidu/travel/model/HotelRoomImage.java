/*
 * Holds one hotel photo read from JSON by Gson, exposing pic_url and the JSON desc value through
 * the ImageModel getters.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelRoomImage extends ImageModel implements Serializable {
	private static final long serialVersionUID = 4276062939758727357L;

	public String pic_url;// 酒店图片地址
	public String username;// 上传该图片用户的用户名
	public String photo_name;// 上传图片名称
	@SerializedName("desc")
	public String title;

	/**
	 * Returns null instead of throwing when Gson fails, after printing the stack trace.
	 */
	public static HotelRoomImage parseImages(String json) {
		HotelRoomImage image = null;
		try {
			Gson gson = new Gson();
			image = gson.fromJson(json, HotelRoomImage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	@Override
	public String getImageUrl() {
		return pic_url;
	}

	@Override
	public String getImageDesc() {
		return title;
	}

}
