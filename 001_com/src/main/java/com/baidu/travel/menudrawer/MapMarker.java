/*
 * A plain record; DoubleMapView reads the title, subtitle and coordinates and hands data to the
 * listener.
 */
package com.baidu.travel.menudrawer;

/**
 * A point shown on a DoubleMapView: x is the longitude, y the latitude; data is what the marker
 * stands for.
 */
public class MapMarker {
	public String title;
	public String subtitle;
	public double x;
	public double y;
	public Object data;
}
