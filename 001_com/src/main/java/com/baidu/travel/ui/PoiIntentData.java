/*
 * Bundles what the POI page needs into one serializable object, so it can be passed as a single
 * value. All four fields are public and are set once by the constructor.
 */
package com.baidu.travel.ui;

import com.baidu.travel.model.Poi;

import java.io.Serializable;

/**
 * What the POI page is opened with: the POI (at least its poid or place_uid), the event type of
 * the page that opened it, the POI type (3 hotel, otherwise restaurant) and whether its map is
 * the scene map.
 */
public class PoiIntentData implements Serializable {

	private static final long serialVersionUID = 1L;

	public Poi.PoiData data;
	public String eventType;
	public int type;
	public boolean useSceneMap;

	public PoiIntentData(Poi.PoiData data, String eventType, int type, boolean useSceneMap) {
		this.data = data;
		this.eventType = eventType;
		this.type = type;
		this.useSceneMap = useSceneMap;
	}
}
