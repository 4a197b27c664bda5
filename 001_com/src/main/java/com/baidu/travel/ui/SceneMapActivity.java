/*
 * Shows a map around one scenic spot and lets the user plan a bus, driving or walking route
 * between a start place and an end place. An int mode field decides which panels are visible, and
 * setMode accepts only certain changes from the current mode. onCreate runs initMap, bindViews and
 * initFromIntent in that order, because the last one uses the search object, the map and the views
 * the first two create. searchRoutes looks up by POI search any start or end point that is still
 * null, and runs the route search for travelMode once both points are known. buildTransitPlans and
 * buildDrivingSteps turn results into RoutesPlan lists, and showTransitOverlay or
 * showDrivingOverlay draw one plan alone in MODE_ISOLATED_ROUTE.
 */
package com.baidu.travel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.a;
import com.baidu.location.c;
import com.baidu.location.e;
import com.baidu.location.k;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.travel.R;
import com.baidu.travel.model.RoutesPlan;
import com.baidu.travel.ui.adapter.PoiSuggestionAdapter;
import com.baidu.travel.ui.map.MapEngine;
import com.baidu.travel.ui.map.SearchListener;
import com.baidu.travel.ui.map.StepRouteOverlay;
import com.baidu.travel.ui.map.StepTransitOverlay;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.KeyboardUtils;
import com.baidu.travel.util.Logger;
import com.baidu.travel.util.MemoryUtils;

import java.util.ArrayList;

/**
 * Most fields and methods are package-private, and each listener object here, such as
 * ToolbarClickListener or RouteSearchListener, is constructed with this activity.
 */
public final class SceneMapActivity extends BaseActivity {

	/**
	 * Values of the mode field; setMode decides which value may follow which, and onBackPressed
	 * steps back toward MODE_SCENE_SEARCHING and then MODE_SCENE.
	 */
	final static int MODE_SCENE = 0; // 仅有景点
	final static int MODE_SCENE_SEARCHING = 1; // 仅有景点+查询框, 可能同时有建议列表
	final static int MODE_SCENE_SUGGESTIONS = 2; // 仅有景点+查询框+建议列表
	final static int MODE_SCENE_SEARCH_ROUTE = 3; // 搜索路线
	final static int MODE_SCENE_VIEW_ROUTE = 4; // 有景点+查询框+搜索到的结果
	final static int MODE_SCENE_VIEW_ROUTE_LIST = 5; // 有景点+查询框+搜索到的结果列表
	final static int MODE_ISOLATED_ROUTE = 6; // 独立的路线,不带查询框

	/**
	 * Values of travelMode; searchRoutes switches on it, and any other value enters
	 * MODE_SCENE_VIEW_ROUTE_LIST without starting a search.
	 */
	final static int TAB_BUS = 0;
	final static int TAB_DRIVE = 1;
	final static int TAB_WALK = 2;

	MapView mapView;
	GeoPoint centerPoint;
	MapController mapController;
	// 当前路线Overlay的引用
	ItemizedOverlay<OverlayItem> currentOverlay;
	
	/**
	 * Point passed to showDrivingOverlay or showTransitOverlay; MODE_ISOLATED_ROUTE puts
	 * currentOverlay alone on the map only while this is non-null, and restoreLocationOverlay
	 * animates the map to it.
	 */
	private GeoPoint overlayPoint;
	// 显示景点名字的view
	private View popupView;
	private TextView titleText;
	// 返回按钮
	Button backButton;
	// 上一页/下一页
	Button prevButton, nextButton;

	/**
	 * True when the intent came from startSceneMap; the activity then opens in
	 * MODE_SCENE_SEARCHING, and Back from that mode leaves the activity instead of returning to
	 * MODE_SCENE.
	 */
	private boolean viewRoutesExternal;

	private String sceneName;
	/**
	 * Built in microdegrees from the intent's latitude and longitude extras, and also used as the
	 * first endPoint.
	 */
	private GeoPoint sceneLocation;
	// 景点的Overlay
	private OverlayItem sceneItem;
	private SceneMarkerOverlay sceneOverlay;
	private Drawable markerDrawable;

	private RelativeLayout loadingLayout;
	private RelativeLayout searchLayout;
	private LinearLayout routesModeLayout;
	private View shadowView;
	// 选择公交/驾车/步行
	ImageButton busButton, driveButton, walkButton;
	// 定位,切换,搜索,查看
	private ImageButton locateButton, switchButton, searchRoutesButton,
			viewRouteListButton;
	// 起点/终点的输入框
	EditText startEdit, endEdit;

	// 输入框原来的颜色
	ColorStateList defaultTextColor;

	// 获得焦点的编辑框序号
	int editFocus = 0;

	// 当前界面的模式
	int mode = MODE_SCENE;

	// 当前查找路线模式
	int travelMode = TAB_BUS;

	/**
	 * When an edit box is given exactly this text, setEditText paints it blue instead of the
	 * default color.
	 */
	String myLocationText;
	String lookingForText;
	private String inputEndText;
	private String inputStartText;
	String sorryText;
	private ListView suggestionList;
	private PoiSuggestionAdapter suggestionAdapter;

	// 地图SDK封装
	MapEngine mapManager;

	// 百度地图SDK的类
	MKSearch search;
	// 坐标搜索listener
	SearchListener reverseGeocodeListener;
	// POI/路线listener
	private SearchListener routeListener;

	// 百度的定位类
	private e locationClient;
	/**
	 * Created with the field so it already exists when initMap hands it to locationClient, and
	 * onDestroy hands the same object back.
	 */
	private c locationListener = new LocationUpdateListener(this);
	// 百度SDK的定位overlay
	MyLocationOverlay locationOverlay = null;
	/**
	 * Data object given to locationOverlay in initMap.
	 */
	LocationData locationData = null;

	/**
	 * Set to empty in initFromIntent and passed to poiSearchInCity and transitSearch; driving and
	 * walking searches pass empty strings instead.
	 */
	String city;
	/**
	 * Backing list of suggestionAdapter; updateSuggestions clears and refills this same object, so
	 * the adapter never needs a new list.
	 */
	ArrayList<MKPoiInfo> startSuggestions;
	ArrayList<MKPoiInfo> endSuggestions;
	/**
	 * Each name goes with a point: a null point means searchRoutes must still resolve that name by
	 * POI search, and swapStartAndEnd swaps both pairs together.
	 */
	String startName;
	GeoPoint startPoint;
	String endName;
	GeoPoint endPoint;

	// 查询到的路线对话框
	AlertDialog routeDialog;
	// 查询到的路线列表
	ArrayList<RoutesPlan> routePlans;
	// 查询到的详细步骤
	ArrayList<RoutesPlan.RouteStep> routeSteps;

	/**
	 * Last transit result kept by buildTransitPlans.
	 */
	MKTransitRouteResult transitResult;
	/**
	 * When non-null, openRouteSteps also passes its route type and distance.
	 */
	MKRoute drivingRoute;

	/**
	 * One listener serves the mode buttons, the locate, switch, search and list buttons and the
	 * step buttons.
	 */
	private View.OnClickListener clickListener = new ToolbarClickListener(this);
	/**
	 * Attached to both edit boxes in bindViews; setEditText detaches it while it writes text
	 * itself.
	 */
	private TextWatcher textWatcher = new SearchBoxTextWatcher(this);

	/**
	 * Applies a change only when the current mode allows it: MODE_SCENE from MODE_SCENE or
	 * MODE_SCENE_SEARCHING, MODE_SCENE_SUGGESTIONS only from MODE_SCENE_SEARCHING,
	 * MODE_SCENE_SEARCH_ROUTE from searching or suggestions, MODE_SCENE_VIEW_ROUTE only from
	 * MODE_SCENE_SEARCH_ROUTE, MODE_SCENE_VIEW_ROUTE_LIST from searching, suggestions or
	 * MODE_SCENE_VIEW_ROUTE; MODE_SCENE_SEARCHING and MODE_ISOLATED_ROUTE are taken from any mode.
	 * A refused change leaves mode and the panels as they were; values outside the constants do
	 * nothing here.
	 */
	void setMode(int newMode) {
		// Runs before the transition check for every mode but MODE_ISOLATED_ROUTE, so even a
		// rejected transition hides the step buttons and the list button and releases the current
		// step overlay.
		if (newMode != MODE_ISOLATED_ROUTE) {
			setRouteControls(false);
		}
		switch (newMode) {
		case MODE_SCENE:
			if (mode == MODE_SCENE || mode == MODE_SCENE_SEARCHING) {
				KeyboardUtils.setKeyboardVisibility(this, startEdit, false);// 隐藏输入法
				routesModeLayout.setVisibility(View.INVISIBLE);
				searchLayout.setVisibility(View.INVISIBLE);
				shadowView.setVisibility(View.INVISIBLE);
				suggestionList.setVisibility(View.INVISIBLE);
				titleText.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				locateButton.setVisibility(View.VISIBLE);
				mode = newMode;
			}
			break;
		case MODE_SCENE_SEARCHING:
			// Only a return from the isolated route view rebuilds the overlay list, since that
			// mode cut it down to currentOverlay; if either overlay is null the map keeps showing
			// the route.
			if (mode == MODE_ISOLATED_ROUTE) {
				if (locationOverlay != null && sceneOverlay != null) {
					// 恢复到默认状态, 即有景点icon以及当前位置.
					mapView.getOverlays().clear();
					// 景点图层在我的位置图层之上
					mapView.getOverlays().add(locationOverlay);
					mapView.getOverlays().add(sceneOverlay);
					mapView.refresh();
				}
			}
			// 对话框有可能还存在
			if (routeDialog != null && routeDialog.isShowing()) {
				routeDialog.dismiss();
			}
			routesModeLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			shadowView.setVisibility(View.VISIBLE);
			suggestionList.setVisibility(View.INVISIBLE);
			titleText.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.GONE);
			locateButton.setVisibility(View.VISIBLE);
			mode = newMode;
			break;
		case MODE_SCENE_SUGGESTIONS:
			if (mode == MODE_SCENE_SEARCHING) {
				routesModeLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				shadowView.setVisibility(View.VISIBLE);
				suggestionList.setVisibility(View.VISIBLE); // For suggestions.
				titleText.setVisibility(View.INVISIBLE);
				loadingLayout.setVisibility(View.GONE);
				locateButton.setVisibility(View.VISIBLE);
				mode = newMode;
			}
			break;
		// This mode shows the loading panel while searchRoutes waits for a POI lookup.
		case MODE_SCENE_SEARCH_ROUTE:
			if (mode == MODE_SCENE_SEARCHING
					|| mode == MODE_SCENE_SUGGESTIONS) {
				KeyboardUtils.setKeyboardVisibility(this, startEdit, false);// 隐藏输入法
				routesModeLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				shadowView.setVisibility(View.VISIBLE);
				suggestionList.setVisibility(View.INVISIBLE);
				titleText.setVisibility(View.INVISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				locateButton.setVisibility(View.VISIBLE);
				mode = newMode;
			}
			break;
		case MODE_SCENE_VIEW_ROUTE:
			if (mode == MODE_SCENE_SEARCH_ROUTE) {
				KeyboardUtils.setKeyboardVisibility(this, startEdit, false);// 隐藏输入法
				routesModeLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				shadowView.setVisibility(View.VISIBLE);
				suggestionList.setVisibility(View.INVISIBLE);
				titleText.setVisibility(View.INVISIBLE);
				loadingLayout.setVisibility(View.GONE);
				locateButton.setVisibility(View.VISIBLE);
				// The route dialog is shown only if it was built and is not already on screen.
				if (routeDialog != null && !routeDialog.isShowing()) {
					routeDialog.show();
				}
				mode = newMode;
			}
			break;
		// Also shows the loading panel; openRoutePlanList hides it again when the plan list opens.
		case MODE_SCENE_VIEW_ROUTE_LIST:
			if (mode == MODE_SCENE_SEARCHING || mode == MODE_SCENE_SUGGESTIONS
					|| mode == MODE_SCENE_VIEW_ROUTE) {
				KeyboardUtils.setKeyboardVisibility(this, startEdit, false);// 隐藏输入法
				routesModeLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				shadowView.setVisibility(View.VISIBLE);
				suggestionList.setVisibility(View.INVISIBLE);
				titleText.setVisibility(View.INVISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				locateButton.setVisibility(View.VISIBLE);
				mode = newMode;
			}
			break;
		case MODE_ISOLATED_ROUTE:
			// Replaces every overlay, including the location and scene markers, with the chosen
			// route; if currentOverlay or overlayPoint is null the previous overlays stay.
			if (currentOverlay != null && overlayPoint != null) {
				mapView.getOverlays().clear();
				mapView.getOverlays().add(currentOverlay);
				mapView.refresh();
			}
			if (popupView != null) {
				popupView.setVisibility(View.INVISIBLE);
			}
			KeyboardUtils.setKeyboardVisibility(this, startEdit, false);// 隐藏输入法
			routesModeLayout.setVisibility(View.INVISIBLE);
			searchLayout.setVisibility(View.INVISIBLE);
			shadowView.setVisibility(View.INVISIBLE);
			suggestionList.setVisibility(View.INVISIBLE);
			titleText.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			locateButton.setVisibility(View.GONE);// 独立路线页面没相关功能,隐藏.
			// Shows the list and step buttons and turns off the built-in zoom controls; this is
			// the only mode that skips the hiding step at the top.
			setRouteControls(true);
			mode = newMode;
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 writes the start box and 1 the end box; null text and any other index do nothing.
	 */
	void setEditText(int index, String text) {
		if (text != null) {
			switch (index) {
			case 0:
				startEdit.removeTextChangedListener(textWatcher);// 防止回调
				startEdit.setText(text);
				startEdit.addTextChangedListener(textWatcher);
				// Puts the cursor after the new text; for a 5-character name setSelection(5).
				startEdit.setSelection(text.length());
				if (text.equals(myLocationText)) {
					startEdit.setTextColor(Color.BLUE);
				} else {
					// Restores the color captured from endEdit in bindViews.
					startEdit.setTextColor(defaultTextColor);
				}
				break;
			case 1:
				endEdit.removeTextChangedListener(textWatcher);
				endEdit.setText(text);
				endEdit.addTextChangedListener(textWatcher);
				endEdit.setSelection(text.length());
				if (text.equals(myLocationText)) {
					endEdit.setTextColor(Color.BLUE);
				} else {
					endEdit.setTextColor(defaultTextColor);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the intent that initFromIntent reads and always sets viewroutesexternal; a null
	 * context starts nothing. Start coordinates of 0 make initFromIntent treat the start point as
	 * unknown.
	 */
	public static void startSceneMap(Context context, String sceneStartName,
			double startLongitude, double startLatitude, String sceneEndName,
			double longitude, double latitude) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, SceneMapActivity.class);
			intent.putExtra("start_scene_name", sceneStartName);
			intent.putExtra("start_longitude", startLongitude);
			intent.putExtra("start_latitude", startLatitude);
			intent.putExtra("scene_name", sceneEndName);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("viewroutesexternal", true);
			context.startActivity(intent);
		}
	}

	/**
	 * Builds routeSteps as a start step from startName and startPoint with direction 0, then one
	 * step for each MKStep with non-empty content and its point. A null route leaves routeSteps
	 * and the buttons unchanged.
	 */
	void buildDrivingSteps(MKRoute route) {
		if (route != null) {
			ArrayList<RoutesPlan.RouteStep> steps = new ArrayList<RoutesPlan.RouteStep>(
					8);
			// 第1个Step为起点,不做描述
			RoutesPlan.RouteStep first = new RoutesPlan.RouteStep();
			String detail = startName;
			first.direction = 0;
			first.detail = detail;
			if (startPoint != null) {
				first.latE6 = startPoint.getLatitudeE6();
				first.lonE6 = startPoint.getLongitudeE6();
			}
			steps.add(first);
			int num = route.getNumSteps();
			for (int i = 0; i < num; i++) {
				MKStep step = route.getStep(i);
				if (step != null) {
					detail = step.getContent();
					if (!TextUtils.isEmpty(detail)) {
						RoutesPlan.RouteStep routeStep = new RoutesPlan.RouteStep();
						routeStep.detail = detail;
						GeoPoint point = step.getPoint();
						if (point != null) {
							routeStep.latE6 = point.getLatitudeE6();
							routeStep.lonE6 = point.getLongitudeE6();
						}
						steps.add(routeStep);
					}
				}
			}
			// 去除最后两个相同的步骤
			int size = steps.size();
			// The list always holds the start step, so size is at least 1; for start, "Turn left",
			// "Arrive", "Arrive" the size is 4, the last two match and 3 steps remain.
			if (size > 1 && steps.get(size - 1).detail.equals((steps.get(size - 2).detail))) {
				steps.remove(size - 1);
			}
			routeSteps = steps;
			// Must follow the assignment, because the button state is read from routeSteps.
			updateNextPrevButtons();
		}
	}

	/**
	 * Zooms to the route's span, releases the old overlay only if it is a StepRouteOverlay, and
	 * builds a new one with step index selected. currentOverlay and overlayPoint are set before
	 * setMode, since MODE_ISOLATED_ROUTE draws only currentOverlay and needs overlayPoint
	 * non-null; that mode also skips the release in setRouteControls, so the new overlay survives
	 * the switch.
	 */
	void showDrivingOverlay(MKRoute route, GeoPoint clickPoint, int index) {
		if (route != null) {
			zoomToSpan(route.getStart(), route.getEnd());
			StepRouteOverlay drivingOverlay = null;
			if (currentOverlay != null
					&& currentOverlay instanceof StepRouteOverlay) {
				drivingOverlay = (StepRouteOverlay) currentOverlay;
			}
			if (drivingOverlay != null) {
				drivingOverlay.release();
			}
			drivingOverlay = new StepRouteOverlay(this, mapView);
			drivingOverlay.setData(route);
			drivingOverlay.setSelectedIndex(index);
			currentOverlay = drivingOverlay;
			// 备份主动show的景点坐标,以备回到该界面时用.
			overlayPoint = clickPoint;
			drivingOverlay.setOnTapListener(new RouteOverlayTapListener(this));
			setMode(MODE_ISOLATED_ROUTE);
		}
	}

	/**
	 * Same steps as showDrivingOverlay for one transit plan: zoom, release an old
	 * StepTransitOverlay, build and select, store the point, then enter MODE_ISOLATED_ROUTE.
	 */
	void showTransitOverlay(MKTransitRoutePlan plan, GeoPoint clickPoint, int index) {
		if (plan != null) {
			zoomToSpan(plan.getStart(), plan.getEnd());
			StepTransitOverlay transitOverlay = null;
			if (currentOverlay != null
					&& currentOverlay instanceof StepTransitOverlay) {
				transitOverlay = (StepTransitOverlay) currentOverlay;
			}
			if (transitOverlay != null) {
				transitOverlay.release();
			}
			transitOverlay = new StepTransitOverlay(this, mapView);
			transitOverlay.setData(plan);
			transitOverlay.setSelectedIndex(index);
			currentOverlay = transitOverlay;
			// 备份主动show的景点坐标,以备回到该界面时用.
			overlayPoint = clickPoint;

			transitOverlay.setOnTapListener(new TransitOverlayTapListener(this));
			setMode(MODE_ISOLATED_ROUTE);
		}
	}

	/**
	 * Makes one RoutesPlan per non-null plan with its joined line names, distance and steps, and
	 * stores the list in routePlans. A TransitOverlay is built for each plan only to read its
	 * items as steps; it is not added to the map here. A null result leaves routePlans as it was.
	 */
	void buildTransitPlans(MKTransitRouteResult res) {
		if (res != null) {
			transitResult = res;
			final int planNum = transitResult.getNumPlan();
			ArrayList<RoutesPlan> plans = new ArrayList<RoutesPlan>();
			for (int i = 0; i < planNum; i++) {
				MKTransitRoutePlan routePlan = transitResult.getPlan(i);
				if (routePlan != null) {
					RoutesPlan plan = new RoutesPlan();
					// Label is the 1-based plan index, so a skipped null plan leaves a gap, for
					// example 1 and 3.
					plan.lineNum = String.valueOf(i + 1);
					// 把每个线路的名字拼起来
					int lineNum = routePlan.getNumLines();
					for (int j = 0; j < lineNum; j++) {
						MKLine line = routePlan.getLine(j);
						if (line != null) {
							String lineName = line.getTitle();
							if (!TextUtils.isEmpty(lineName)) {
								// TextUtils.isEmpty treats null and empty alike, so the first
								// title is taken as is and later ones follow a slash: lines "5"
								// and "12" give "5/12".
								if (!TextUtils.isEmpty(plan.lineName)) {
									plan.lineName = plan.lineName + '/' + lineName;
								} else {
									plan.lineName = lineName;
								}
							}
						}
					}
					plan.distance = routePlan.getDistance();
					// 抽取每步的详细描述
					TransitOverlay overlay = new TransitOverlay(this, mapView);
					overlay.setData(routePlan);
					int len = overlay.size();
					plan.steps = new ArrayList<RoutesPlan.RouteStep>(4);
					// 第1个Step为起点,不做描述
					RoutesPlan.RouteStep first = new RoutesPlan.RouteStep();
					String detail = startName;
					first.direction = 0;
					first.detail = detail;
					if (startPoint != null) {
						first.latE6 = startPoint.getLatitudeE6();
						first.lonE6 = startPoint.getLongitudeE6();
					}
					plan.steps.add(first);
					// 第0个Step为起点,不做描述
					for (int index = 1; index < len; index++) {
						OverlayItem item = overlay.getItem(index);
						detail = item.getTitle();
						if (!TextUtils.isEmpty(detail)) {
							GeoPoint point = item.getPoint();
							RoutesPlan.RouteStep routeStep = new RoutesPlan.RouteStep();
							routeStep.detail = detail;
							if (point != null) {
								routeStep.latE6 = point.getLatitudeE6();
								routeStep.lonE6 = point.getLongitudeE6();
							}
							plan.steps.add(routeStep);
						}
					}
					plans.add(plan);
				}
			}
			routePlans = plans;
		}
	}

	/**
	 * Zooms to fit the latitude and longitude spread of two points in microdegrees: latitudes
	 * 39900000 and 39950000 give a span of 50000 whichever comes first. It does not move the
	 * center, and a null point skips the zoom.
	 */
	private void zoomToSpan(GeoPoint start, GeoPoint end) {
		if (start != null && end != null) {
			int startLatE6 = start.getLatitudeE6();
			int startLonE6 = start.getLongitudeE6();
			int endLatE6 = end.getLatitudeE6();
			int endLonE6 = end.getLongitudeE6();
			int maxLat = startLatE6 > endLatE6 ? startLatE6 : endLatE6;
			int minLat = startLatE6 < endLatE6 ? startLatE6 : endLatE6;
			int maxLon = startLonE6 > endLonE6 ? startLonE6 : endLonE6;
			int minLon = startLonE6 < endLonE6 ? startLonE6 : endLonE6;
			mapController.zoomToSpan(maxLat - minLat, maxLon - minLon);
		}
	}

	/**
	 * A null result empties the suggestions and falls back from MODE_SCENE_SUGGESTIONS to
	 * MODE_SCENE_SEARCHING; any non-null list, even an empty one, replaces them and moves from
	 * searching to suggestions.
	 */
	void updateSuggestions(ArrayList<MKPoiInfo> result) {
		if (result == null) {
			startSuggestions.clear();
			suggestionAdapter.notifyDataSetChanged();
			if (mode == MODE_SCENE_SUGGESTIONS) {
				setMode(MODE_SCENE_SEARCHING);
			}
		} else {
			startSuggestions.clear();
			startSuggestions.addAll(result);
			suggestionAdapter.notifyDataSetChanged();
			if (mode == MODE_SCENE_SEARCHING) {
				setMode(MODE_SCENE_SUGGESTIONS);
			}
		}
	}

	/**
	 * True shows the list and step buttons; false hides them, releases a step overlay if one is
	 * current and turns the built-in zoom controls back on.
	 */
	private void setRouteControls(boolean show) {
		if (show) {
			if (viewRouteListButton != null) {
				viewRouteListButton.setVisibility(View.VISIBLE);
			}
			mapView.setBuiltInZoomControls(false);
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		} else {
			if (viewRouteListButton != null) {
				viewRouteListButton.setVisibility(View.GONE);
			}
			if (currentOverlay != null) {
				if (currentOverlay instanceof StepTransitOverlay) {
					((StepTransitOverlay)currentOverlay).release();
				} else if (currentOverlay instanceof StepRouteOverlay) {
					((StepRouteOverlay)currentOverlay).release();
				}
			}
			mapView.setBuiltInZoomControls(true);
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs search, mapManager, reverseGeocodeListener, markerDrawable and mapView from initMap
	 * and the views from bindViews. Missing extras read as 0, and degrees become microdegrees by
	 * multiplying by 1000000 and truncating, so 116.397 becomes 116397000.
	 */
	private void initFromIntent() {
		viewRoutesExternal = getIntent().getBooleanExtra("viewroutesexternal",
				false);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		sceneName = getIntent().getStringExtra("scene_name");
		sceneLocation = new GeoPoint((int) (latitude * 1000000),
				(int) (longitude * 1000000));
		if (sceneName == null) {
			sceneName = "";
		}
		Resources r = getResources();
		myLocationText = r
				.getString(R.string.scene_map_my_location);
		lookingForText = r.getString(R.string.scene_map_are_you_looking_for);
		inputEndText = r.getString(R.string.scene_map_input_end);
		inputStartText = r.getString(R.string.scene_map_input_start);
		sorryText = r.getString(R.string.scene_map_sorry);
		city = ""; // 城市默认为空
		// 坐标反查当前城市
		search.init(mapManager, reverseGeocodeListener);
		int ret = search.reverseGeocode(sceneLocation);
		Logger.log("SceneMapActivity", "reverseGeocode ret=" + ret);
		endName = sceneName;
		endPoint = sceneLocation;
		longitude = getIntent().getDoubleExtra("start_longitude", 0);
		latitude = getIntent().getDoubleExtra("start_latitude", 0);
		String startSceneName = getIntent().getStringExtra("start_scene_name");
		if (startSceneName == null) {
			startSceneName = "";
		}
		this.startName = startSceneName;
		// Either coordinate being zero leaves startPoint null, so searchRoutes first looks the
		// start name up by POI search.
		if (longitude != 0 && latitude != 0) {
			startPoint = new GeoPoint((int) (latitude * 1000000),
					(int) (longitude * 1000000));
		} else {
			startPoint = null;
		}
		// 一些view初始化
		LayoutInflater inflater = LayoutInflater.from(SceneMapActivity.this);
		// The popup is added to the map centered and hidden, and is handed to the scene overlay
		// that shows it.
		popupView = inflater.inflate(R.layout.map_popup, null);
		popupView.setOnClickListener(new PopupClickListener(this));
		popupView.setVisibility(View.INVISIBLE);
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				Gravity.CENTER);
		mapView.addView(popupView, layoutParam);
		sceneItem = new OverlayItem(sceneLocation, sceneName, sceneName);
		sceneOverlay = new SceneMarkerOverlay(this, markerDrawable, mapView,
				popupView);
		sceneOverlay.addItem(sceneItem);
		mapView.getOverlays().add(sceneOverlay);
		mapView.refresh();
		// 刷新主页面
		mapController.setCenter(sceneLocation);
		titleText.setText(sceneName);
		// 将起点和终点的文本都填入
		setEditText(0, startName);
		setEditText(1, endName);
		// The end box starts disabled with editFocus 0, which swapStartAndEnd flips each time.
		endEdit.setEnabled(false);
		busButton.setSelected(true);
		driveButton.setSelected(false);
		walkButton.setSelected(false);
		if (viewRoutesExternal) {
			setMode(MODE_SCENE_SEARCHING);
		} else {
			setMode(MODE_SCENE);
		}
	}

	/**
	 * Finds the views and attaches listeners; it also creates startSuggestions before the adapter
	 * wraps it. defaultTextColor is read before any setEditText call, so it still holds the
	 * layout's own color.
	 */
	private void bindViews() {
		titleText = (TextView) findViewById(R.id.scene_map_text_title);
		backButton = (Button) findViewById(R.id.scene_map_btn_back);
		backButton.setOnClickListener(new BackClickListener(this));
		routesModeLayout = (LinearLayout) findViewById(R.id.scene_map_layout_routes_mode);
		busButton = (ImageButton) findViewById(R.id.scene_map_btn_bus);
		busButton.setOnClickListener(clickListener);
		driveButton = (ImageButton) findViewById(R.id.scene_map_btn_drive);
		driveButton.setOnClickListener(clickListener);
		walkButton = (ImageButton) findViewById(R.id.scene_map_btn_walk);
		walkButton.setOnClickListener(clickListener);
		searchLayout = (RelativeLayout) findViewById(R.id.scene_map_layout_search);
		shadowView = findViewById(R.id.scene_map_shadow);
		locateButton = (ImageButton) findViewById(R.id.scene_map_btn_locate);
		locateButton.setOnClickListener(clickListener);
		switchButton = (ImageButton) findViewById(R.id.scene_map_btn_switch);
		switchButton.setOnClickListener(clickListener);
		searchRoutesButton = (ImageButton) findViewById(R.id.scene_map_btn_search_routes);
		searchRoutesButton.setOnClickListener(clickListener);
		viewRouteListButton = (ImageButton) findViewById(R.id.scene_map_btn_view_route_list);
		viewRouteListButton.setOnClickListener(clickListener);
		startEdit = (EditText) findViewById(R.id.scene_map_edit_start);
		startEdit.addTextChangedListener(textWatcher);
		endEdit = (EditText) findViewById(R.id.scene_map_edit_end);
		endEdit.addTextChangedListener(textWatcher);
		nextButton = (Button) findViewById(R.id.route_step_next);
		nextButton.setOnClickListener(clickListener);
		prevButton = (Button) findViewById(R.id.route_step_prev);
		prevButton.setOnClickListener(clickListener);
		defaultTextColor = endEdit.getTextColors();
		loadingLayout = (RelativeLayout) findViewById(R.id.scene_map_layout_loading);
		suggestionList = (ListView) findViewById(R.id.scene_map_list_suggestion);
		startSuggestions = new ArrayList<MKPoiInfo>();
		suggestionAdapter = new PoiSuggestionAdapter(this, startSuggestions);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this));
	}

	/**
	 * Sets the map to zoom 16 and adds locationOverlay first, so the scene overlay added later in
	 * initFromIntent lies above it. The option values passed to locationClient are kept as they
	 * stand.
	 */
	private void initMap() {
		// 初始化地图
		mapView = (MapView) findViewById(R.id.scene_map_view_map);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.setZoom(16.0F);
		mapController.enableClick(true);
		// 初始化定位
		locationClient = new e(this);
		locationClient.b(locationListener);
		k option = new k();
		option.a(true);
		option.a("bd09ll");
		option.a(5000);
		locationClient.a(option);
		locationClient.c();
		locationOverlay = new MyLocationOverlay(mapView);// 添加定位图层
		locationData = new LocationData();
		locationOverlay.setData(locationData);
		mapView.getOverlays().add(locationOverlay);
		locationOverlay.enableCompass();
		// 添加图标
		markerDrawable = getResources().getDrawable(
				R.drawable.scene_detail_map_marker);
		reverseGeocodeListener = new PoiSearchListener(this);
		routeListener = new RouteSearchListener(this);
		search = new MKSearch();
		search.init(mapManager, reverseGeocodeListener);
	}

	/**
	 * Steps always start at the first one, so Previous is disabled; Next is enabled only when
	 * there are at least 2 steps, for example 3 steps enable it and 1 does not.
	 */
	private void updateNextPrevButtons() {
		prevButton.setEnabled(false);
		prevButton.setTextColor(getResources().getColor(
				R.color.route_detail_map_disable_btn_text));
		if (routeSteps.size() > 1) {
			nextButton.setEnabled(true);
			nextButton.setTextColor(getResources().getColor(
					R.color.route_detail_map_enable_btn_text));
		} else {
			nextButton.setEnabled(false);
			nextButton.setTextColor(getResources().getColor(
					R.color.route_detail_map_disable_btn_text));
		}
	}

	/**
	 * routetype is fixed at 3 for this list, and startplace is added only when startName is
	 * non-null.
	 */
	final void openRoutePlanList() {
		loadingLayout.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.putExtra("planslist", routePlans);
		intent.putExtra("targetplace", endName);
		if (startName != null) {
			intent.putExtra("startplace", startName);
		}
		intent.putExtra("routetype", 3);
		intent.setClass(this, RoutesPlanListActivity.class);
		startActivity(intent);
	}

	/**
	 * Passes routeSteps; routetype and distance are added only when drivingRoute is set.
	 */
	final void openRouteSteps() {
		Intent intent = new Intent();
		intent.putExtra("stepslist", routeSteps);
		intent.putExtra("targetplace", endName);
		if (startName != null) {
			intent.putExtra("startplace", startName);
		}
		if (drivingRoute != null) {
			intent.putExtra("routetype", drivingRoute.getRouteType());
			intent.putExtra("routestepdistance", drivingRoute.getDistance());
		}
		intent.setClass(this, RouteStepsListActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns null when there is no locationClient or it yields no location; otherwise both values
	 * are scaled by 1e6 and truncated to ints.
	 */
	final GeoPoint getMyLocationPoint() {
		GeoPoint pt = null;
		if (locationClient != null) {
			a location = locationClient.b();
			if (location != null) {
				pt = new GeoPoint((int) (location.a() * 1e6),
						(int) (location.b() * 1e6));
			}
		}
		return pt;
	}

	/**
	 * Forwards to whichever step overlay type is current; any other overlay is ignored.
	 */
	final void selectRouteOverlay() {
		if (currentOverlay != null) {
			if (currentOverlay instanceof StepTransitOverlay) {
				((StepTransitOverlay)currentOverlay).select();
			} else if (currentOverlay instanceof StepRouteOverlay) {
				((StepRouteOverlay)currentOverlay).select();
			}
		}
	}

	/**
	 * Same dispatch as selectRouteOverlay, calling deselect instead.
	 */
	final void deselectRouteOverlay() {
		if (currentOverlay != null) {
			if (currentOverlay instanceof StepTransitOverlay) {
				((StepTransitOverlay)currentOverlay).deselect();
			} else if (currentOverlay instanceof StepRouteOverlay) {
				((StepRouteOverlay)currentOverlay).deselect();
			}
		}
	}

	/**
	 * Empty names stop the search with a toast only in searching or suggestions modes. A null
	 * start point is looked up before a null end point, each time by POI search in city after
	 * showing the loading mode; with both points known it builds plan nodes and searches by
	 * travelMode. Each path points search at routeListener first, because initFromIntent left it
	 * on reverseGeocodeListener.
	 */
	final void searchRoutes() {
		Logger.log("SceneMapActivity", "searchRoutes");
		if (mode == MODE_SCENE_SEARCHING || mode == MODE_SCENE_SUGGESTIONS) {
			if (TextUtils.isEmpty(startName)) {
				DialogUtils.showToast(this, inputStartText);
				return;
			}
			if (TextUtils.isEmpty(endName)) {
				DialogUtils.showToast(this, inputEndText);
				return;
			}
		}
		if (startPoint == null) {
			setMode(MODE_SCENE_SEARCH_ROUTE);
			search.init(mapManager, routeListener);
			search.poiSearchInCity(city, startName);
		} else {
			if (endPoint == null) {
				setMode(MODE_SCENE_SEARCH_ROUTE);
				search.init(mapManager, routeListener);
				search.poiSearchInCity(city, endName);
			} else {
				MKPlanNode start = new MKPlanNode();
				start.pt = startPoint;
				start.name = startName;
				MKPlanNode end = new MKPlanNode();
				end.pt = endPoint;
				end.name = endName;
				Logger.log("SceneMapActivity", "init search");
				search.init(mapManager, routeListener);
				// The mode is set before the search call, so the loading panel is up when the
				// search starts.
				setMode(MODE_SCENE_VIEW_ROUTE_LIST);
				switch (travelMode) {
				case TAB_BUS:
					Logger.log("SceneMapActivity", "city=" + city + " start="
							+ start.name + " end=" + end.name);
					int ret = search.transitSearch(city, start, end);
					Logger.log("SceneMapActivity", "ret = " + ret);
					break;
				case TAB_DRIVE:
					search.drivingSearch("", start, "", end);
					break;
				case TAB_WALK:
					search.walkingSearch("", start, "", end);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Swaps both name and point pairs and moves the enabled box. From the first state, end
	 * disabled with editFocus 0, one swap enables the end box, disables the start box and sets
	 * editFocus to 1.
	 */
	final void swapStartAndEnd() {
		String tmpText = startName;
		GeoPoint tmpPoint = startPoint;
		startName = endName;
		startPoint = endPoint;
		endName = tmpText;
		endPoint = tmpPoint;
		setEditText(1, endName);
		setEditText(0, startName);
		if (editFocus == 0) {
			startEdit.setEnabled(false);
			endEdit.setEnabled(true);
			editFocus = 1;
			endEdit.requestFocus();
		} else {
			startEdit.setEnabled(true);
			endEdit.setEnabled(false);
			editFocus = 0;
			startEdit.requestFocus();
		}
	}

	/**
	 * Adds locationOverlay back to the map and animates to the point stored by the last show
	 * overlay call.
	 */
	final void restoreLocationOverlay() {
		if (locationOverlay != null) {
			mapView.getOverlays().add(locationOverlay);
			mapView.refresh();
			mapController.animateTo(overlayPoint);
		}
	}

	/**
	 * Suggestion, search, route and isolated route modes all go back to MODE_SCENE_SEARCHING,
	 * which setMode accepts from any mode; from searching the activity closes when opened
	 * externally, otherwise it returns to MODE_SCENE.
	 */
	@Override
	public void onBackPressed() {
		switch (mode) {
		case MODE_SCENE:
			super.onBackPressed();
			break;
		case MODE_SCENE_SEARCHING:
			if (viewRoutesExternal) {
				super.onBackPressed();
			} else {
				setMode(MODE_SCENE);
			}
			break;
		case MODE_SCENE_SUGGESTIONS:
		case MODE_SCENE_SEARCH_ROUTE:
		case MODE_SCENE_VIEW_ROUTE:
		case MODE_SCENE_VIEW_ROUTE_LIST:
		case MODE_ISOLATED_ROUTE:
			setMode(MODE_SCENE_SEARCHING);
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes at once without a MapEngine, and releases memory and finishes if setContentView
	 * throws. The three init calls must stay in this order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapManager = MapEngine.getInstance();
		if (mapManager == null) {
			finish();
			return;
		}
		mapManager.start();
		try {
			setContentView(R.layout.scene_map);
		} catch (Exception e) {
			MemoryUtils.release();
			finish();
			return;
		}
		initMap();
		bindViews();
		initFromIntent();
	}

	/**
	 * Each release is guarded, because onCreate may finish before locationClient or mapView exist;
	 * mapManager is cleared after stop and destroy.
	 */
	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.c(locationListener);
			locationClient.d();
		}
		if (mapView != null) {
			mapView.destroy();
		}
		if (mapManager != null) {
			mapManager.stop();
			mapManager.destroy();
			mapManager = null;
		}
		super.onDestroy();
		ActivityStats.onActivityDestroy(this);
	}

	/**
	 * The new intent is handed to DelayedIntentHandler 50 ms later through a Handler on the thread
	 * that called onNewIntent.
	 */
	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		Logger.debug("SceneMapActivity", "onNewIntent");
		// 延时50ms处理新的Intent
		Handler h = new Handler();
		h.postDelayed(new DelayedIntentHandler(this, intent), 50);
	}

	/**
	 * The MapView's pause is forwarded, and locationClient gets the same call as in onDestroy,
	 * which onResume mirrors.
	 */
	@Override
	protected void onPause() {
		mapView.onPause();
		if (locationClient != null) {
			locationClient.d();
		}
		super.onPause();
	}

	/**
	 * Forwards restored state to the MapView.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Forwards resume to the MapView and repeats on locationClient the call initMap made.
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		if(locationClient != null){
			locationClient.c();
		}
		super.onResume();
	}

	/**
	 * Forwards saved state to the MapView.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Reports the start to ActivityStats after the base class.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onActivityStart(this);
	}

	/**
	 * Reports the stop to ActivityStats after the base class.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onActivityStop(this);
	}

}
