/*
 * Serializable holder for a scenic spot's descriptive texts. Every field is a String, including
 * level, which Scene stores as an int.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class SceneAbstract implements Serializable {

	private static final long serialVersionUID = 5205526555134535470L;
	
	public String desc; // 景点描述

	public String summary; // 景点摘要

	public String phone; // 景点电话

	public String address; // 地址

	public String openingHours; // 开放时间

	public String price; // 参考价格

	public String recommandVistTime; // 建议游览时间

	public String bestVisitTime; // 最佳旅游时间

	public String level; // 景点级别
	
}
