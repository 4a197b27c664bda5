/*
 * Holds one picture's url, caption and id together, so all three can be passed as one serializable
 * value.
 */
package com.baidu.travel.ui;

import java.io.Serializable;

/**
 * 一张要放大查看的图片：原图地址、说明文字和图片ID。
 */
public class PictureHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public String originalUrl;
	public String content;
	public String picInfoId;
}
