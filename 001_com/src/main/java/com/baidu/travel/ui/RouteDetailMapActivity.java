/*
 * Shows a route on the map one page at a time; each page is a day's list of map items taken from
 * the "pagesbubbleitems" intent extra. onCreate starts at index 0 and shows the first page. After
 * that, the prev and next buttons move currentIndex by one. Each move hands that page's items to
 * the inherited items field and rebuilds the markers through clearOverlays. It then updates the
 * day label and the enabled state and text colour of both paging buttons. Zoom clicks are passed
 * to the inherited map controller.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.Logger;

import java.util.List;

public class RouteDetailMapActivity extends BubbleMapActivity {

    /**
     * Each inner list is one page of markers, and currentIndex is its zero-based position; the day
     * label shows currentIndex + 1.
     */
    private List<List<MapItem>> pageItems;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private Button nextButton;
    private Button prevButton;
    private TextView dayNumberView;
    private int currentIndex;

    /**
     * At a limit, only the matching button is disabled and the other keeps its current state;
     * between the limits, both are re-enabled.
     */
    final void updateZoomButtons() {
        boolean atMaxZoom = isAtMaxZoom();
        boolean atMinZoom = isAtMinZoom();
        if (atMaxZoom || atMinZoom) {
            if (atMaxZoom) {
                zoomInButton.setEnabled(false);
            }
            if (atMinZoom) {
                zoomOutButton.setEnabled(false);
            }
        } else {
            if (!zoomInButton.isEnabled()) {
                zoomInButton.setEnabled(true);
            }

            if (!zoomOutButton.isEnabled()) {
                zoomOutButton.setEnabled(true);
            }
        }
    }

    /**
     * Callers must assign items first, because addMarkers rebuilds the markers after every overlay
     * is cleared and the old overlay is dropped.
     */
    private void clearOverlays() {
        mapView.getOverlays().clear();
        if (overlay != null) {
            overlay.removeAll();
        }
        overlay = null;
        addMarkers();
    }

    private boolean zoomIn() {
        return mapController.zoomIn();
    }

    private boolean zoomOut() {
        return mapController.zoomOut();
    }

    // Returns true only when the first page has been reached.
    private boolean showPrevPage() {
        // The guard makes this a no-op on the first page or when there are no pages, and the
        // method then returns false.
        if (currentIndex > 0 && pageItems != null && pageItems.size() > currentIndex) {
            items = pageItems.get(--currentIndex);
            clearOverlays();
            dayNumberView.setText(String.format("%d", currentIndex + 1));
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.route_detail_map_enable_btn_text));
            // For example, with three pages at index 1, the index drops to 0, the label reads "1",
            // prev is greyed out and the method returns true.
            if (0 == currentIndex) {
                prevButton.setEnabled(false);
                prevButton.setTextColor(getResources().getColor(R.color.route_detail_map_disable_btn_text));
                return true;
            }
        }

        return false;
    }

    // Returns true only when the last page has been reached.
    private boolean showNextPage() {
        // With three pages, this only passes for index 0 or 1, so pressing next on the last page
        // changes nothing.
        if (currentIndex >= 0 && pageItems != null && (pageItems.size() - 1) > currentIndex) {
            items = pageItems.get(++currentIndex);
            clearOverlays();
            dayNumberView.setText(String.format("%d", currentIndex + 1));
            prevButton.setEnabled(true);
            prevButton.setTextColor(getResources().getColor(R.color.route_detail_map_enable_btn_text));
            // For example, at index 1 of three pages the index becomes 2, which equals size - 1,
            // so next is disabled.
            if ((pageItems.size() - 1) == currentIndex) {
                nextButton.setEnabled(false);
                nextButton.setTextColor(getResources().getColor(R.color.route_detail_map_disable_btn_text));
                return true;
            }
        }

        return false;

    }

    // Returns true only when the first page is also the last one.
    private boolean showFirstPage() {
        // A null or empty page list leaves the map, label and buttons untouched; currentIndex is
        // not reset here, so onCreate sets it to 0 beforehand.
        if (pageItems != null && pageItems.size() > 0) {
            items = pageItems.get(0);
            clearOverlays();
            dayNumberView.setText("1");
            prevButton.setEnabled(false);
            prevButton.setTextColor(getResources().getColor(R.color.route_detail_map_disable_btn_text));
            if (pageItems.size() == 1) {
                nextButton.setEnabled(false);
                nextButton.setTextColor(getResources().getColor(R.color.route_detail_map_disable_btn_text));
                return true;
            }
        }

        return false;
    }

    @Override
    protected void setLayout() {
        layoutId = R.layout.route_detail_map_activity;
    }

    @Override
    protected void bindViews() {
        mapView = (MapView) findViewById(R.id.route_detail_map);
        locateButton = (ImageButton) findViewById(R.id.btn_locate_my_position);
        nextButton = (Button) findViewById(R.id.route_detail_map_next);
        prevButton = (Button) findViewById(R.id.route_detail_map_prev);
        zoomInButton = (ImageButton) findViewById(R.id.route_detail_map_zoomin);
        zoomOutButton = (ImageButton) findViewById(R.id.route_detail_map_zoomout);
        backButton = (Button) findViewById(R.id.bubble_map_btn_back);
        dayNumberView = (TextView) findViewById(R.id.route_detail_map_day_number);
        titleText = (TextView) findViewById(R.id.bubble_map_title);

        locateButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if (null != activityTitle) {
            titleText.setText(activityTitle);
        }
        showZoomControls = false;

    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Unchecked cast; if the extra is missing, pageItems stays null and all the paging methods
        // do nothing.
        pageItems = (List<List<MapItem>>) getIntent().getSerializableExtra("pagesbubbleitems");
    }

    protected boolean isAtMaxZoom() {
        return mapView.getMaxZoomLevel() == mapView.getZoomLevel();
    }

    protected boolean isAtMinZoom() {
        return mapView.getMinZoomLevel() == mapView.getZoomLevel();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and this switch only acts on the four ids of
        // this screen; the boolean results of the zoom and paging calls are ignored.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.route_detail_map_zoomin:
            zoomIn();
            break;
        case R.id.route_detail_map_zoomout:
            zoomOut();
            break;
        case R.id.route_detail_map_next:
            Logger.d("RouteDetailMapActivity", "next");
            showNextPage();
            break;
        case R.id.route_detail_map_prev:
            Logger.d("RouteDetailMapActivity", "prev");
            showPrevPage();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showFirstPage needs the views from bindViews and the pages from readIntentExtras to be
        // set by the time it runs here.
        currentIndex = 0;
        showFirstPage();
        mapView.regMapViewListener(mapEngine, new MapStateListener(this));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Each lifecycle hook reports to ActivityStats only after the superclass call returns.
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
