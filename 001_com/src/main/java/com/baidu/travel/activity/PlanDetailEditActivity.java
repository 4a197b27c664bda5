/*
 * Hosts the plan edit fragment under its TAG. The plan detail it edits arrives serialized in the
 * "data" extra. Plan-change callbacks and activity results are passed on to that fragment, which
 * is found by tag at call time.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.fragment.PlanDetailEditFragment;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.ui.adapter.PlanEditListener;

import java.io.Serializable;

public class PlanDetailEditActivity extends AnimTranslateActivity implements PlanEditListener {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    PlanDetail planDetail = (PlanDetail) getIntent().getSerializableExtra("data");
	    getSupportFragmentManager().beginTransaction()
	            .replace(android.R.id.content, PlanDetailEditFragment.newInstance(planDetail), PlanDetailEditFragment.TAG)
	            .commitAllowingStateLoss();
	}

	/**
	 * Looks up the fragment by TAG each time. If it is missing or of another type, the change is
	 * dropped.
	 */
	@Override
	public void onPlanChanged(int travelId, boolean needRefresh) {
		Fragment f = getSupportFragmentManager().findFragmentByTag(
	              PlanDetailEditFragment.TAG);
	      if (f instanceof PlanDetailEditFragment) {
	          ((PlanDetailEditFragment) f).onPlanChanged(travelId, needRefresh);
	      }
	}


  /**
   * The instanceof Serializable test also rejects a null plan, so nothing starts without data.
   */
  public static void start(Context context, PlanDetail planDetail) {
      if (context != null && planDetail instanceof Serializable) {
          context.startActivity(new Intent().setClass(context, PlanDetailEditActivity.class).putExtra("data", planDetail));
      }
  }
 
	/**
	 * Results are handed on only when the tagged fragment is present.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	      Fragment f = getSupportFragmentManager().findFragmentByTag(
	              PlanDetailEditFragment.TAG);
	      if (f instanceof PlanDetailEditFragment) {
	          f.onActivityResult(requestCode, resultCode, data);
	      }
	}

	/**
	 * Default back handling runs first, then the return click is logged.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PageStatistics.onEvent("V5_1_plan_edit", "返回点击量");
		
	}
}
