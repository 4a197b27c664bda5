/*
 * Hosts a SceneNearbyFragment as the whole screen. start() puts the scene id, coordinates, title
 * and in-China flag into the intent, and onCreate passes all those extras to the fragment as its
 * arguments.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.SceneNearbyFragment;

public class SceneNearbyActivity extends BaseActivity {
	private SceneNearbyFragment mFragment = null;

	public static void start(Context context, String sid, double x, double y,
			String sname, boolean isInChina) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, SceneNearbyActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		intent.putExtra("title", sname);
		intent.putExtra("ischina", isInChina);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mFragment = new SceneNearbyFragment();
		mFragment.setArguments(bundle);

		// commitAllowingStateLoss lets the replace go ahead even after state has been saved, at
		// the risk of the change being lost if the activity is restored.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, mFragment)
				.commitAllowingStateLoss();
	}
}
