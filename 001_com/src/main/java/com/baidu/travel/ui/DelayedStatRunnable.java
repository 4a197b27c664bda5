/*
 * Holds its three values and sends them in one Stats.onEvent call; sceneId "12" and placeId "34"
 * give the label "12_34".
 */
package com.baidu.travel.ui;

import com.baidu.travel.statistics.Stats;

/**
 * Reports one event (type) for a scene, labelled with the scene and place ids.
 */
class DelayedStatRunnable implements Runnable {
	final String sceneId;
	final String type;
	final String placeId;

	DelayedStatRunnable(String sceneId, String type, String placeId) {
		this.sceneId = sceneId;
		this.type = type;
		this.placeId = placeId;
	}

	@Override
	public void run() {
		Stats.onEvent(type, sceneId + "_" + placeId);
	}
}
