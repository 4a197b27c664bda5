/*
 * Adds to ListResponse a list of Scene results, plus the user's location and the id and name of a
 * local city.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.Scene;
import com.baidu.travel.model.UserLocation;

import java.util.ArrayList;

public class SceneListResponse extends ListResponse {
	public ArrayList<Scene> scenes;
	public UserLocation userLocation;
	public String localCityId;
	public String localCityName;
}
