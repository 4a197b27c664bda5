/*
 * Lists the candidate route plans for a trip, with a header showing the target place and the start
 * place. onCreate reads the plans, places and route type from intent extras only when the layout
 * is set successfully. It then builds the list with a header and attaches an adapter over the
 * plans. Plan clicks and the back button are handled by listener objects that receive this
 * activity.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.RoutesPlan;
import com.baidu.travel.util.ActivityStats;

import java.util.ArrayList;

public class RoutesPlanListActivity extends BaseActivity {
    ArrayList<RoutesPlan> plans;
    private ListView listView;
    private RoutesPlanAdapter planAdapter;
    private AdapterView.OnItemClickListener itemClickListener = new PlanItemClickListener(this);
    String targetPlace;
    String startPlace;
    int routeType = -1;

    private void initViews() {
        listView = (ListView) findViewById(R.id.routes_plan_list);
        listView.setOnItemClickListener(itemClickListener);
        Button backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new BackClickListener(this));

        // A missing "planslist" extra gives an empty list, so the adapter is never built over
        // null.
        if (plans == null) {
            plans = new ArrayList<RoutesPlan>();
        }
        if (planAdapter == null) {
            planAdapter = new RoutesPlanAdapter(this, plans);
        }
        // When a place extra is absent, its header text view keeps the layout's default text.
        View headerView = View.inflate(this, R.layout.route_plan_list_header, null);
        TextView targetLocationView = (TextView) headerView
                .findViewById(R.id.route_plan_target_lacation);
        if (null != targetPlace) {
            targetLocationView.setText(targetPlace);
        }

        TextView startLocationView = (TextView) headerView.findViewById(R.id.route_plan_mylocation);
        if (null != startPlace) {
            startLocationView.setText(startPlace);
        }

        // The header is added as not selectable and before the adapter, so it is not counted as a
        // plan row.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(planAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (setContentViewSafely(R.layout.routes_plan_list_activity)) {
            plans = (ArrayList<RoutesPlan>) getIntent().getSerializableExtra("planslist");
            targetPlace = getIntent().getStringExtra("targetplace");
            startPlace = getIntent().getStringExtra("startplace");
            // -1 matches the field's initial value when no route type is passed.
            routeType = getIntent().getIntExtra("routetype", -1);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStats.onActivityDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onActivityStop(this);
    }

}
