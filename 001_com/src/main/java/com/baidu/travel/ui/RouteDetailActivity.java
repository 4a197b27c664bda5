/*
 * Shows one recommended route, passed as a RouteList.Route extra, as a list with a pinned header,
 * and can open its stops on a map. onCreate reads the flags, then buildRouteDetail flattens the
 * route into routeDetail.cells: a header cell, then a Pin and a RouteContent for each day.
 * initViews must run after this, because it builds the adapter over those same cells and makes an
 * empty RouteDetail when none exists. openMap turns each day's places into one map page for
 * RouteDetailMapActivity.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.RouteDetail;
import com.baidu.travel.model.RouteList;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.ui.adapter.RouteDetailAdapter;
import com.baidu.travel.ui.widget.PinnedHeaderListView;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.Logger;

import java.util.ArrayList;

/**
 * 推荐线路–线路详情
 */
public class RouteDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private PinnedHeaderListView routeListView;
    private RouteDetailAdapter adapter;

    private RouteDetail routeDetail;
    private TextView titleView;
    private ImageButton viewRoutesButton;
    private Button backButton;

    /**
     * True only when the "ischina" extra equals "1"; the map button is hidden otherwise.
     */
    private boolean fromChina;

    protected void initViews() {
        backButton = (Button) findViewById(R.id.route_detail_btn_back);
        titleView = (TextView) findViewById(R.id.route_detail_title);
        routeListView = (PinnedHeaderListView) findViewById(R.id.route_detail_list);
        viewRoutesButton = (ImageButton) findViewById(R.id.route_detail_view_routes_btn);

        routeListView.setOnScrollListener(this);

        backButton.setOnClickListener(this);
        viewRoutesButton.setOnClickListener(this);

        if (routeDetail == null) {
            routeDetail = new RouteDetail();
        }

        if (adapter == null) {
            // The adapter is handed the cells list itself, so the cells must already be filled
            // when it is built.
            adapter = new RouteDetailAdapter(this, (ArrayList) routeDetail.cells, parentSceneId);
        }

        if (routeDetail.title != null) {
            titleView.setText(routeDetail.title);
        }

        // The footer goes in before setAdapter, as older Android versions require.
        View footerView = View.inflate(this, R.layout.view_lvyou_watermark_spacing, null);
        routeListView.addFooterView(footerView);
        routeListView.setFooterDividersEnabled(false);
        routeListView.setSelector(android.R.color.transparent);
        
        routeListView.setAdapter(adapter);

        // Inflated with the list as parent for layout params but not attached; the list draws it
        // as the pinned header.
        View pianedHeaderView = getLayoutInflater().inflate(
                R.layout.route_detail_pin, routeListView, false);
        routeListView.setPinnedHeaderView(pianedHeaderView);

        if (!fromChina) {
            viewRoutesButton.setVisibility(View.GONE);
        }
    }

    /**
     * Read from the "loadonline" extra (false when absent). It decides whether the map opens
     * directly or after a confirmation, and is passed to the map as 1 or 0.
     */
    private boolean loadOnline;

    public void openMap() {
        // buildMapPoints returns null only when cells is null, and then no map is opened.
        ArrayList<ArrayList<MapItem>> pageBubbleItems = buildMapPoints();
        if (pageBubbleItems != null) {
            Intent intent = new Intent();
            intent.putExtra("pagesbubbleitems", pageBubbleItems);
            intent.putExtra("targetclass", SceneOverviewActivity.class);
            intent.putExtra("targetintentdata4key", "sid");
            intent.putExtra("bubblehmarkwitwhat", 2);

            if (routeDetail.title != null) {
                intent.putExtra("activitytitle", routeDetail.title);
            }

            intent.putExtra("intenttargetonline", loadOnline ? 1 : 0);
            if (parentSceneId != null) {
            	intent.putExtra("scene_parent_id", parentSceneId);
            }

            intent.setClass(this, RouteDetailMapActivity.class);
            startActivity(intent);
            playOpenAnimation();
        }
    }

    private String parentSceneId;
    
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (setContentViewSafely(R.layout.activity_route_detail)) {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                String fromChina = args.getString("ischina");
                if (fromChina != null && "1".equals(fromChina)) {
                    this.fromChina = true;
                } else {
                    this.fromChina = false;
                }

                loadOnline = args.getBoolean("loadonline");
                
                parentSceneId = args.getString("scene_parent_id");

                // Built before initViews so the adapter sees the filled cells; with no route the
                // list shows an empty RouteDetail.
                RouteList.Route route = (RouteList.Route) args.get("intent_route_detail_data");
                buildRouteDetail(route);

            }

            initViews();

            // Set only when the layout was set, after the extras have been read.
            Stats.setOnlineMode(loadOnline);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Stats.onPageView("V2_route_page", "线路详情页PV");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onStart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStats.onDestroy(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onStop(this);
    }

    /**
     * Fills the routeDetail field in place and returns null on every path. A two-day route gives
     * the cells [HeaderInfo, Pin day 1, RouteContent, Pin day 2, RouteContent]. Days are numbered
     * from 1 because dayNumber is incremented before use.
     */
    private RouteDetail buildRouteDetail(RouteList.Route response) {
        if (response == null) {
            return null;
        }

        if (routeDetail == null) {
            routeDetail = new RouteDetail();
        }

        routeDetail.title = response.Key;
        RouteDetail.HeaderInfo headerInfo = new RouteDetail.HeaderInfo();
        if (!TextUtils.isEmpty(response.keyword)) {
            headerInfo.routeHighLight = getString(R.string.route_detail_high_light)
                    + response.keyword;
        }
        headerInfo.routeSummary = response.desc;
        routeDetail.cells.add(headerInfo);

        if (response.path != null) {
            int dayNumber = 0;
            for (RouteList.RouteDetail pathDetail : response.path) {
                RouteDetail.Pin pin = new RouteDetail.Pin();
                pin.day = String.format(getString(R.string.route_detail_dayX), ++dayNumber);
                routeDetail.cells.add(pin);

                RouteDetail.RouteContent rc = new RouteDetail.RouteContent();
                rc.day = pin.day;
                rc.summary = pathDetail.desc;
                rc.accordination = pathDetail.accordination;
                rc.dinning = pathDetail.dining;
                rc.tips = pathDetail.tips;

                if (pathDetail.path != null) {
                    for (RouteList.RouteScene rs : pathDetail.path) {
                        RouteDetail.Place p = new RouteDetail.Place();
                        // Places with no name, or a name blank after trimming, are skipped. The
                        // trimmed name is written back into the source object.
                        if (rs == null || rs.sname == null) {
                            continue;
                        }
                        rs.sname = rs.sname.trim();
                        if (rs.sname.length() == 0) {
                            Logger.warn("RouteDetailActivity", "the place name is empty!");
                            continue;
                        }
                        p.name = rs.sname;
                        p.sid = rs.sid;
                        p.lat = rs.map_y;
                        p.lon = rs.map_x;
                        p.isScene = isValidSid(p.sid);

                        rc.route.add(p);
                    }
                }

                routeDetail.cells.add(rc);
            }
        }

        return null;
    }

    /**
     * An empty sid or "0" marks a place that is not a scene.
     */
    private boolean isValidSid(String sid) {
        return !(TextUtils.isEmpty(sid) || "0".equals(sid));
    }

    /**
     * Makes one page for each RouteContent with a non-null route, even when none of its places can
     * be drawn. A place is dropped only when both coordinates are within 1e-9 of zero: lat 0 with
     * lon 120 is kept. MapItem takes longitude before latitude.
     */
    private ArrayList<ArrayList<MapItem>> buildMapPoints() {
        ArrayList<ArrayList<MapItem>> pageBubbleItems = null;
        if (routeDetail.cells != null) {
            pageBubbleItems = new ArrayList<ArrayList<MapItem>>(5);
            for (Object cell : routeDetail.cells) {
                if (cell instanceof RouteDetail.RouteContent) {
                    RouteDetail.RouteContent rc = (RouteDetail.RouteContent) cell;
                    if (rc.route != null) {
                        ArrayList<MapItem> mapItems = new ArrayList<MapItem>(5);

                        for (RouteDetail.Place place : rc.route) {
                            boolean invalidMapXY = (place.lat < 1e-9 && place.lat > -1e-9 &&
                                    place.lon < 1e-9 && place.lon > -1e-9);
                            if (!invalidMapXY) {
                                mapItems.add(new MapItem(place.name, place.lon, place.lat,
                                        place.sid));
                            }
                            Logger.debug("RouteDetailActivity", "mapX:" + place.lon
                                    + " mapY:" + place.lat);
                        }

                        pageBubbleItems.add(mapItems);
                    }
                }
            }
        }
        return pageBubbleItems;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.route_detail_view_routes_btn:
            Stats.onEvent(getApplicationContext(), "V2_route_page", "线路地图按钮点击量");
            // The map needs a connection. In online mode it opens at once; otherwise a
            // confirmation dialog opens it on acceptance.
            if (NetworkChecker.isConnected(getApplicationContext())) {
                if (loadOnline) {
                    openMap();
                } else {
                    DialogUtils.showConfirmDialog(this,
                            new DialogInterface() {

                                @Override
                                public void dialogInterface() {
                                    openMap();
                                }

                            });
                }
            } else {
                showToast(getString(R.string.network_fail));
            }
            break;
        case R.id.route_detail_btn_back:
            finish();
            Log.i("RouteDetailActivity", "back");
            break;
        default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (routeListView != null) {
            // Passes the first visible row on each scroll so the pinned header shows the current
            // day.
            routeListView.configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
