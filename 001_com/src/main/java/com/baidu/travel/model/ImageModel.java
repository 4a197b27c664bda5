/*
 * Base for displayable images: size fields, a required URL and an empty default description.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public abstract class ImageModel implements Serializable{

	public int width; 
	public int height;
	
	public abstract String getImageUrl();
	
	
	public String getImageDesc() {
		return "";
	}
}
