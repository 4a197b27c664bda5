/*
 * Lists the individual steps of one route plan under a header showing the start place, target
 * place and total distance. All data comes from intent extras, which onCreate reads only when
 * setContentViewSafely succeeds. Item clicks and the map and back buttons go to listener objects
 * built with this activity. openSceneMap opens SceneMapActivity for a chosen step.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.RoutesPlan.RouteStep;
import com.baidu.travel.util.ActivityStats;

import java.util.ArrayList;

public class RouteStepsListActivity extends BaseActivity {
    /**
     * Package-private, unlike the other fields; initViews replaces a null value with an empty
     * list.
     */
    ArrayList<RouteStep> steps;
    private ListView listView;
    private StepsListAdapter stepsAdapter;
    private int routePlanNum;
    private String targetPlace;
    private String startPlace;
    private int routeType;
    private int routeStepDistance;

    private TextView targetLocationView;

    private AdapterView.OnItemClickListener itemClickListener = new StepItemClickListener(this);

    private android.view.View.OnClickListener clickListener = new StepsButtonClickListener(this);

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing SceneMapActivity on the back stack and
     * closes the activities above it, instead of stacking a new copy.
     */
    void openSceneMap(int stepNum) {
        Intent i = new Intent();
        i.setClass(this, SceneMapActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // -1 is the default when the intent has no plan number, so the extra is only forwarded
        // when a real plan number was passed in.
        if (routePlanNum > -1) {
            i.putExtra("routeplannum", routePlanNum);
        }
        i.putExtra("stepnum", stepNum);
        startActivity(i);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.route_steps_list);
        listView.setOnItemClickListener(itemClickListener);

        ImageButton mapButton = (ImageButton) findViewById(R.id.route_step_btn_map);
        mapButton.setOnClickListener(clickListener);

        Button backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(clickListener);

        if (steps == null) {
            steps = new ArrayList<RouteStep>();
        }

        // The adapter is only built once, and it wraps the same steps list that was just
        // guaranteed to be non-null.
        if (stepsAdapter == null) {
            stepsAdapter = new StepsListAdapter(this, steps);
        }

        View headerView = View.inflate(this, R.layout.route_step_list_header, null);
        targetLocationView = (TextView) headerView.findViewById(R.id.route_steps_target_lacation);
        if (null != targetPlace) {
            targetLocationView.setText(targetPlace);
        }

        TextView startPlaceView = (TextView) headerView.findViewById(R.id.route_steps_mylocation);
        if (null != startPlace) {
            startPlaceView.setText(startPlace);
        }

        TextView distanceView = (TextView) headerView.findViewById(R.id.route_step_distance);
        // The distance is divided by 1000.0 and shown with a "km" suffix; for example, 2350
        // becomes "2.35km", and the default 0 shows "0.0km".
        distanceView.setText(getString(R.string.route_step_distance)
                + String.valueOf((routeStepDistance / 1000.0)) + "km");
        // The header is passed as not selectable and is added before setAdapter, which older
        // ListView versions require.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(stepsAdapter);
        updateTitle();
    }

    /**
     * 动态更改标题
     */
    private void updateTitle() {
        // Route type 3 gives the bus title, 1 driving and 2 walking; any other value, including
        // the default -1, leaves the layout's own title text.
        TextView textView = (TextView) findViewById(R.id.title);

        if (3 == routeType) {
            textView.setText(R.string.scene_map_bus_plan_list);
        } else if (1 == routeType) {
            textView.setText(R.string.scene_map_driving_plan_list);
        } else if (2 == routeType) {
            textView.setText(R.string.scene_map_walking_plan_list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be set, no extras are read and no views are wired.
        if (setContentViewSafely(R.layout.route_steps_activity)) {
            steps = (ArrayList<RouteStep>) getIntent().getSerializableExtra("stepslist");
            routePlanNum = getIntent().getIntExtra("routeplannum", -1);
            targetPlace = getIntent().getStringExtra("targetplace");
            startPlace = getIntent().getStringExtra("startplace");
            routeType = getIntent().getIntExtra("routetype", -1);
            // A missing "routestepdistance" extra falls back to 0, and "routetype" falls back to
            // -1.
            routeStepDistance = getIntent().getIntExtra("routestepdistance", 0);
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
