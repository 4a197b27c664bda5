/*
 * Hosts the best-plan list fragment and a back button. The launch extras ("sid", "sname") become
 * the fragment's arguments, and back presses go to the fragment first.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.fragment.BestPlanListFragment;
import com.baidu.travel.ui.BaseActivity;

public class BestPlanListActivity extends BaseActivity {
    private BestPlanListFragment planFragment;

    private View backButton;

    /**
     * There are no null checks here: a null context fails at the setClass call. The sid and sname
     * are passed on whole to the fragment as its arguments.
     */
    public static void start(Context context, String sid, String sname) {
        Intent intent = new Intent();
        intent.putExtra("sid", sid);
        intent.putExtra("sname", sname);
        intent.setClass(context, BestPlanListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // the fragment may consume the back press itself
        if (planFragment == null || !planFragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_plan_list_activity);
        // The fragment is built and added only on a fresh start. After a recreation the fragment
        // manager restores it, but planFragment stays null, so onBackPressed then just finishes.
        if(savedInstanceState == null){
            Intent intent = getIntent();
            // All the intent extras, including "sid" and "sname", become the fragment's arguments.
            // A null intent gives null arguments.
            final Bundle bundle = (null != intent) ? intent.getExtras() : null;
            planFragment = (BestPlanListFragment) Fragment.instantiate(this,
                    BestPlanListFragment.class.getName(), bundle);
            if(!planFragment.isAdded()){
                getSupportFragmentManager().beginTransaction().add(R.id.container, planFragment, null)
                        .commit();
            }
        }
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new BestPlanBackClickListener(this));
    }
    

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
