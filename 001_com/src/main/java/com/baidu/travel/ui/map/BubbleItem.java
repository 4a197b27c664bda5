/*
 * Serializable record for one map marker: longitude/latitude, display text, rating, price, comment
 * count and distance, plus a serializable data payload forwarded when the marker's card is opened.
 */
package com.baidu.travel.ui.map;

import java.io.Serializable;

public class BubbleItem implements Serializable {
    
    private static final long serialVersionUID = 3176838876436458724L;

    public int markType;

	public double overall_rating;

	public String name;

	public String address;

	public Serializable data;

	public double lng;

	public double lat;

	public String desc;

	public String[] recommendation;

	public String price;

	public String pic_url;

	public int type;
	
	public int commentCount;
	
	public int distance;
	
}
