/*
 * Integer ids 0 to 4 for the five tab bar buttons; EMax equals their count.
 */
package com.baidu.travel.ui.widget;

public final class TabBarButtonId {
	
	public static final int ERecommend = 0;
	public static final int ENearby = 1;
	public static final int ERaider = 2;
	public static final int EPictureAlbum =  3;
	public static final int EMe  = 4;
	public static final int EMax = 5;

}
