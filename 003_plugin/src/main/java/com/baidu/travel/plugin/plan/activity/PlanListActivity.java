/*
 * Opens the plan list screen by putting a PlanListFragment into the content view. Every intent
 * extra, such as type and uid, becomes the fragment's arguments.
 */
package com.baidu.travel.plugin.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.plugin.plan.fragment.PlanListFragment;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

/**
 * 行程列表页
 */
public class PlanListActivity extends DLBasePluginFragmentActivity {

	public static void startPlanListActivity(Context context, int type, String uid) {
		DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan", PlanListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("uid", uid);
		DLPluginManager.getInstance(context).startPluginActivity(context, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = that.getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}
		Fragment fragment = PlanListFragment.instantiate(that, PlanListFragment.class.getName(), bundle);
		// The fragment is added only when the content container is empty, so after recreation the
		// restored fragment is kept and the new one is discarded.
		if (!fragment.isAdded() && getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, null)
					.commitAllowingStateLoss();
		}
	}
}
