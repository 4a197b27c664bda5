/*
 * Plain serializable record for a hotel or restaurant: id, rating, address, description, map
 * coordinates, cost, traffic notes, contacts and picture.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class HotelAndRestaurant implements Serializable {

	private static final long serialVersionUID = -4486189647235740878L;
	public String puid;
	public float rank;
	public String address;
	public String desc;
	public double mapX;
	public String cost;
	public double mapY;
	public String traffic;
	public String name;
	public String phone;
	public String district;
	public String webSite;
	public String picUrl;
}
