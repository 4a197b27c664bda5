/*
 * Simplest ImageModel: the image address is just the url field.
 */
package com.baidu.travel.model;

public class ImageModelImpl extends ImageModel{

	public String url;
	
	@Override
	public String getImageUrl() {
		return url;
	}

}
