/*
 * Shows one Route's detail in ExpertRouteDetailFragment inside content_frame, with a back button
 * that finishes the activity. The route and place name travel as intent extras. Without a route
 * the activity finishes before any fragment is added.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.fragment.ExpertRouteDetailFragment;
import com.baidu.travel.model.ExpertRouteList.Route;

public class ExpertRouteDetailActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context, Route route, String sname) {
        // With a null context or route, nothing is started.
        if(context == null || route == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, ExpertRouteDetailActivity.class);
        intent.putExtra("route", route);
        intent.putExtra("sname", sname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout throws, the activity finishes instead of crashing.
        try {
            setContentView(R.layout.activity_expert_route_detail);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        Route route = null;
        String sname = "";
        // Missing or mistyped extras leave route null, and that case is handled below.
        try {
            Intent intent = getIntent();
            route = (Route) intent.getSerializableExtra("route");
            sname = intent.getStringExtra("sname");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (route != null) {
            findViewById(R.id.back).setOnClickListener(this);

        } else {
            finish();
            return;
        }

        ExpertRouteDetailFragment fragment = ExpertRouteDetailFragment.newInstance(route, sname);
        // The commit goes ahead even if state was already saved, at the risk of losing this
        // transaction.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
