/*
 * Hosts a route-list fragment for one scene. start passes the scene id, an ischina flag fixed to
 * "1" and the expert-recommendation flag. onCreate reads the id and the flag, closes the screen
 * when the id is empty, and otherwise puts either ExpertRouteListFragment or RouteListFragment
 * into the contents container. The back button finishes.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.fragment.ExpertRouteListFragment;
import com.baidu.travel.fragment.RouteListFragment;
import com.baidu.travel.trace.PerformanceTest;

public class RouteListActivity extends BaseActivity implements OnClickListener{

	public static final String TAG = "RouteListActivity";
	
	private String mSid = "";

	public static void start(Context context, String sceneId, boolean isDarenRecommend) {
		Intent intent = new Intent();
		intent.setClass(context,RouteListActivity.class);
		intent.putExtra("keysceneid", sceneId);
		intent.putExtra("ischina", "1");
		intent.putExtra("is_daren_recommend", isDarenRecommend);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PerformanceTest.start("RouteListActivity");
		// If the layout fails to inflate, the error is printed and the screen closes before any
		// view is looked up.
		try {
			setContentView(R.layout.travel_guide_route_list);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		
		Intent intent = getIntent();
		// mSid stays "" when the intent has no extras, so the empty check below closes the screen.
		if (intent.getExtras() != null) {
			mSid = intent.getExtras().getString(
					"keysceneid");
		}
		boolean isDarenRecommend = intent.getBooleanExtra("is_daren_recommend", false);
		if (TextUtils.isEmpty(mSid)) {
			finish();
		} else {
			findViewById(R.id.back).setOnClickListener(this);
			Fragment fragment = null;
			if (isDarenRecommend) { // 当前为达人推荐
				fragment = ExpertRouteListFragment.newInstance(mSid);
			} else {
				fragment = RouteListFragment.newInstance(mSid);
			}
			// Skips the add when the container already holds a fragment, for example one restored
			// after recreation, so two copies are never stacked. commitAllowingStateLoss lets the
			// commit go through even after state was saved.
			if(!fragment.isAdded() && getSupportFragmentManager().findFragmentById(R.id.contents) == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.contents, fragment).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
