/*
 * Shows the remark list for a scene or point of interest inside SceneRemarkListFragment. Both
 * launchers put the id, name, type and poiSource into extras, and startSceneCommentActivity fixes
 * type to "1" and poiSource to "0" and adds a layer. onCreate passes the whole extras bundle to
 * the fragment, which fills the window content.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.fragment.SceneRemarkListFragment;

public class SceneCommentActivity extends BaseActivity{

	public static void toActivityfromPoi(Context context, String sceneId,
			String sceneName, String type,String poiSource) {
		Intent intent = new Intent();
		intent.putExtra("xid", sceneId);
		intent.putExtra("type", type);
		intent.putExtra("poiSource", poiSource);
		intent.putExtra("name", sceneName);
		intent.setClass(context, SceneCommentActivity.class);
		context.startActivity(intent);
	}

	public static void startSceneCommentActivity(Context context, String sceneId, String sceneName, String layer) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("type", "1");
		intent.putExtra("poiSource", "0");
		intent.putExtra("xid", sceneId);
		intent.putExtra("name", sceneName);
		intent.putExtra("layer", layer);
		intent.setClass(context, SceneCommentActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment, so replacing it again would make a second instance.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				// An empty bundle means the fragment always gets non-null arguments.
				bundle = new Bundle();
			}
			Fragment fragment = SceneRemarkListFragment.getInstance(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, fragment)
					.commit();
		}
	}

}
