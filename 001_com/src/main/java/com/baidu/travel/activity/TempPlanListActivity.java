/*
 * Shows a TempPlanListFragment across the whole window and hands it the launching intent's extras
 * as its arguments. The fragment is added only on first creation, because after re-creation the
 * fragment manager restores it.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.fragment.TempPlanListFragment;

public class TempPlanListActivity extends BaseActivity {

    /**
     * context must be non-null, because it is used without a check.
     */
    public static void startTempPlanListActivity(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, TempPlanListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // When the intent has no extras, the fragment is instantiated with null arguments.
            Bundle args = intent != null ? intent.getExtras() : null;
            Fragment newFragment = Fragment.instantiate(this, TempPlanListFragment.class.getName(), args);
            if (!newFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, newFragment, null)
                        .commitAllowingStateLoss();
            }
        }
    }
}
