/*
 * Loads one scene's overview through a SceneOverviewData and turns its payload into a new
 * NearScene. The scene id must be set through setScene before loading.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.NearScene;
import com.baidu.travel.model.SceneNew;
import com.baidu.travel.model.SceneNew$SceneData;

/**
 * The details of one scene (picture, score, remark count, whether the user has been there), from
 * the scene overview request.
 */
public class SceneDetailModel extends LoadModel<NearScene> {
	private final SceneOverviewData data;

	public SceneDetailModel(Context context) {
		data = new SceneOverviewData(context, "v4");
	}

	public void setScene(NearScene scene) {
		// Only the id of the given scene is used, and a null scene throws NullPointerException.
		data.setSceneId(scene.getsId());
	}

	@Override
	protected LvyouData getData() {
		return data;
	}

	/** The loaded scene, or null before a load succeeded. */
	@Override
	public NearScene getResult() {
		// A new NearScene is built on every call, so changes to a returned object are not seen by
		// later calls.
		SceneNew sceneNew = data.getData();
		if (sceneNew == null || sceneNew.data == null) {
			return null;
		}
		SceneNew$SceneData detail = sceneNew.data;
		NearScene scene = new NearScene();
		scene.setsId(detail.sid);
		scene.setsName(detail.sname);
		scene.setMapid(detail.mapid);
		scene.setLayer(detail.scene_layer);
		scene.setsPicUrl(detail.pic_url);
		// The score is passed through coverDouble2IntScore before it is stored on the NearScene.
		scene.setmScore(SceneNew$SceneData.coverDouble2IntScore(detail.score));
		scene.setmRemarkCount(detail.mRemarkCount);
		scene.setMhadgone(detail.mhadgone);
		return scene;
	}
}
