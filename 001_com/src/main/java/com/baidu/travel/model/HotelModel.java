/*
 * Holds one hotel's summary and reads it from JSON with Gson; each field takes the JSON key of the
 * same name. Unlike HotelRoomImage.parseImages, parse lets Gson's exception for malformed input
 * reach the caller.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class HotelModel implements Serializable{

	private static final long serialVersionUID = -2660618575888251145L;
	public String uid;//酒店id
	public String pic;//酒店图片
	public String hotel_name;//酒店名称
	public String primary_price;//成交价
	public String comment_score;//酒店评分
	public String price;//优惠价
	public String hotel_address;//地址
	public String level;//档次
	public int comment_count;//点评数
	public String special_service;//特色服务
	public String short_comm;//酒店信息简介
	public double point_x;//地图坐标
	public double point_y;//地图坐标

	public static HotelModel parse(String content) {
		Gson gson = new Gson();
		return gson.fromJson(content, HotelModel.class);
	}
}
