/*
 * Hosts LocalHotelFragment under a title bar with back and locate buttons. Callers launch it
 * through start or startWithLocation, which put sid, mapid and x/y coordinates into the intent. On
 * first creation onCreate copies every extra into the fragment's arguments, adds keysceneid, and
 * adds the fragment under the tag "LocalHotelFragment". The locate button starts hidden; code in
 * this package can show it with setLocateButtonVisible, and pressing it makes the fragment found
 * by that tag relocate.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.baidu.travel.R;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.util.ActivityStats;

public class LocalHotelActivity extends BaseActivity implements View.OnClickListener {

    private String sid;
    private String mapId;
    private View locateButton;

    public static void start(Context context, String sid, String mapId) {
        // Forwards fixed coordinates of -123.0 for both x and y.
        startWithLocation(context, sid, mapId, -123.0, -123.0);
    }

    public static void startWithLocation(Context context, String sid, String mapId, double x, double y) {
        Intent intent = new Intent();
        intent.setClass(context, LocalHotelActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("mapid", mapId);
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        context.startActivity(intent);
    }

    private void reloadFragment() {
        // Found by the tag given in onCreate; if no fragment is attached yet the locate press does
        // nothing.
        LocalHotelFragment mLocalHotelFragment = (LocalHotelFragment) getSupportFragmentManager().findFragmentByTag("LocalHotelFragment");
        if (mLocalHotelFragment != null) {
            mLocalHotelFragment.relocate();
        }
    }

    void setLocateButtonVisible(boolean visible) {
        if (!visible) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the title bar
            // does not shift when it toggles.
            locateButton.setVisibility(View.INVISIBLE);
        } else {
            locateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_locate:
            reloadFragment();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_hotel_activity);

        Button btnBack = (Button) findViewById(R.id.btn_back);
        Button btnLocate = (Button) findViewById(R.id.btn_locate);

        // Hidden at start; setLocateButtonVisible is the only code here that shows it again.
        btnLocate.setVisibility(View.GONE);
        locateButton = btnLocate;

        btnBack.setOnClickListener(this);
        btnLocate.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            sid = intent.getStringExtra("sid");
            mapId = intent.getStringExtra("mapid");
        }

        // Only on first creation: after a restore the fragment manager brings back the existing
        // fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            if (intent != null) {
                // Copies every intent extra, including x and y, so the fragment receives the
                // coordinates; keysceneid and mapid are then written on top.
                args = new Bundle(intent.getExtras());
            }

            args.putString("keysceneid", sid);
            args.putString("mapid", mapId);

            // Instantiated with the application context and the prepared arguments.
            LocalHotelFragment mLocalHotelFragment = (LocalHotelFragment) Fragment.instantiate(getApplication(), LocalHotelFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mLocalHotelFragment, "LocalHotelFragment").commit();
        }
        
        // Records a stats event each time the list page is created.
        Stats.onEvent(this, "V2_hotel_order", "【预定】【NA酒店】列表页展现量");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStats.onDestroy(this);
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
    protected void onStart() {
        super.onStart();
        ActivityStats.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onStop(this);
    }
}
