/*
 * Response carrying one Scene plus an array of nearby scenes.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.Scene;
import com.baidu.travel.model.SceneNew;

public class SceneResponse  extends Response{
	public Scene scene;
	public SceneNew.NearbyScene[] nearbyScenes;
}
