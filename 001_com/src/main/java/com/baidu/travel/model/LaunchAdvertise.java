/*
 * Holds one launch advertisement and checks that it is usable.
 */
package com.baidu.travel.model;

public class LaunchAdvertise {
	
	public static final int TYPE_APP  = 0;
	public static final int TYPE_WEBAPP = 1;
	public static final int TYPE_FORTUNE_MALL = 2;

	public int type;
	
	public String sid;
	
	public String parent_sid;
	
	public String pic_url;
	
	public String link;
	
	public String na_type;
	
	/**
	 * Valid only with a non-empty picture URL, and either TYPE_APP with a non-empty sid or
	 * TYPE_WEBAPP or TYPE_FORTUNE_MALL; any other type fails.
	 */
	public boolean isValid() {
		return (pic_url != null && pic_url.length() > 0) &&
				(type == TYPE_APP ? sid != null && sid.length() > 0 : type == TYPE_WEBAPP || type == TYPE_FORTUNE_MALL);
	}
}
