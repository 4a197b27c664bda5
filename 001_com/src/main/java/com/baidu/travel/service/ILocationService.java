package com.baidu.travel.service;

import android.location.Location;

import com.baidu.location.BDLocation;

/**
 * 获取当前位置信息接口
 *
 */
public interface ILocationService {
	/**
	 * 判断GPS是否可以用
	 */
	public boolean isGPSAvailable();
	
	/**
	 * 开始定位
	 */
	public boolean start();
	
	/**
	 * 获取当前位置
	 */
	public Location getCurrentLocation();

	/**
	 * 获取当前位置BDLocation
	 */
	public BDLocation getCurrentBDLocation(); //百度定位接口

	/**
	 * 停止定位
	 */
	public void stop();

	/**
	 * 释放资源
	 */
	public void finish();
	
	public String getGPSStype();

	/**
	 * 注册状态改变监听器
	 */
	public void setObserver(LocationObserver observer);
	
	public void setBDObserver(BDLocationObserver observer);
}
