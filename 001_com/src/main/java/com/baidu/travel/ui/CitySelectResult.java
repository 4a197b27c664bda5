/*
 * Wraps the list in one Serializable object, so it can be put into an intent as a single extra.
 */
package com.baidu.travel.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What CitySelectActivity returns under "data": the cities picked for download.
 */
public class CitySelectResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<CitySceneItem> items;
}
