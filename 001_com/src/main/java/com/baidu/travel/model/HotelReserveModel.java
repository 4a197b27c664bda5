/*
 * Carries the details needed to reserve a hotel, keeping check-in and check-out both as raw long
 * values and as yyyy-MM-dd strings.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.TimeUtils;

import java.io.Serializable;

/**
 * 酒店预定需要用到的信息
 * 
 */
public class HotelReserveModel implements Serializable {
	private static final long serialVersionUID = -6170585727411235422L;

	public String name;// 酒店名
	public String sid;// 上级景区id
	public double y;// 酒店坐标y
	public double x;// 酒店坐标x
	public String keyWord;// 酒店关键字
	private String dateIn;// 入住时间
	private String dateOut;// 离店时间
	public String placeSection;// 酒店地区名

	private long in;// 入住时间
	private long out;// 离店时间

	public String getDateIn() {
		return dateIn;
	}

	public String getDateOut() {
		return dateOut;
	}

	public long getIn() {
		return in;
	}

	/**
	 * This is the only way to set dateIn: storing in also reformats it, so the two never drift
	 * apart. setOut does the same for dateOut.
	 */
	public void setIn(long in) {
		this.in = in;
		setDateIn(in);
	}

	public long getOut() {
		return out;
	}

	public void setOut(long out) {
		this.out = out;
		setDateOut(out);
	}

	private void setDateIn(long in) {
		this.dateIn = TimeUtils.formatTime(in / 1000, "yyyy-MM-dd");
	}

	private void setDateOut(long out) {
		this.dateOut = TimeUtils.formatTime(out / 1000, "yyyy-MM-dd");
	}

}
