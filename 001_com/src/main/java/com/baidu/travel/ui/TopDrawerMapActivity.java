/*
 * Shows nearby places for one category as map markers and as a paged list inside a two-layer
 * drawer, switching between a map tab fed by nearbyList and a list tab fed by listCache. Tab
 * changes go through switchTab and showListItems, which either reuse the data already held or
 * start a request. requestLocalList uses LocalListLoader and requestLocalListPage uses
 * LocalListPageLoader, and both report back through CategoryListener callbacks that update the
 * adapter, markers, status views and footer. loadingInProgress drops overlapping page requests,
 * and lock serializes the footer and status updates. readIntentExtras must run before initViews
 * and setupTitle, because both read tabType and the title flags.
 */
package com.baidu.travel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.data.CategoryListener;
import com.baidu.travel.manager.SearchHelper;
import com.baidu.travel.data.LoadResult;
import com.baidu.travel.data.LocalListLoader;
import com.baidu.travel.data.LocalListPageLoader;
import com.baidu.travel.menudrawer.DoubleLayer;
import com.baidu.travel.menudrawer.DoubleLayerListView;
import com.baidu.travel.menudrawer.DoubleMapView;
import com.baidu.travel.menudrawer.MapListener;
import com.baidu.travel.menudrawer.MapMarker;
import com.baidu.travel.menudrawer.OnDoubleLayerVisibilityChangeListener;
import com.baidu.travel.menudrawer.OnInterceptMoveEventListener;
import com.baidu.travel.menudrawer.OnLayerChangeListener;
import com.baidu.travel.menudrawer.OnYNoScrolledListener;
import com.baidu.travel.model.LocalInfoList;
import com.baidu.travel.model.LocalInfoList.LocalInfoItem;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.ui.widget.EmptyPageTextView;
import com.baidu.travel.util.ActivityStats;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopDrawerMapActivity extends BaseActivity {
	/**
	 * Packs the arguments as extras under the same keys that readIntentExtras reads back, so any
	 * key renamed here must be renamed there too.
	 */
	public static void start(Activity activity, String sceneId, double latitude,
			double longitude, int type, String mapId, boolean is_local_city,
			boolean showTitleTab, boolean showTabSubitem) {
		Intent intent = new Intent(activity, TopDrawerMapActivity.class);
		intent.putExtra("sid", sceneId);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("type", type);
		intent.putExtra("mapid", mapId);
		intent.putExtra("is_local_city", is_local_city);
		intent.putExtra("show_title_tab", showTitleTab);
		intent.putExtra("show_tab_subitem", showTabSubitem);
		activity.startActivity(intent);
	}
	/**
	 * Holds the map layout and the list layout passed to setContent in initViews; open, close and
	 * setLayerEnabled on it drive which layer is shown.
	 */
	DoubleLayer drawerLayer;
	DoubleLayerListView listView;
	DoubleMapView mapView;
	private View loadingView;
	View loadFailedView;

	private View mapAddView;
	View rightButtonView;
	private String sceneId;
	private double latitude;
	private double longitude;
	/**
	 * Category code from the intent: 1, 2 and 5, plus the entertainment codes 4 and 41 to 44,
	 * choose the loader mode, the title, the stat name and the marker icon.
	 */
	int tabType;
	private String mapId;
	private boolean isLocalCity;
	String statName;

	View loadingTipView;
	private View loadingOngoingView;

	private EmptyPageTextView emptyTextView;

	/**
	 * Data behind the map tab; both loaders replace it with their latest result instead of
	 * appending to it.
	 */
	LocalInfoList nearbyList;
	/**
	 * Per-tabType lists for the list tab, keyed by tabType, which the cache branch of
	 * requestLocalListPage either appends to or replaces.
	 */
	SparseArray<LocalInfoList> listCache = new SparseArray<LocalInfoList>();

	LocalListAdapter adapter;

	private View mapTabView;
	private View listTabView;
	private View locateView;

	private Drawable markerDrawable;

	/**
	 * True while the map tab is active; readIntentExtras overwrites the initial true with the
	 * show_title_tab extra.
	 */
	AtomicBoolean mapTabSelected = new AtomicBoolean(true);
	Object lock = new Object();
	/**
	 * Set when a page request starts and cleared first thing in its callback, so a second page
	 * request made meanwhile returns without loading.
	 */
	AtomicBoolean loadingInProgress = new AtomicBoolean(false);

	private boolean showTitleTab = true;
	private boolean showTabSubitem = false;

	/**
	 * The cut-off is strictly above 1000, so 1500 gives "1.5km" while 1000 stays "1000m" and 999
	 * gives "999m".
	 */
	@SuppressLint("DefaultLocale")
	static String formatDistance(int distance) {
		return distance > 1000 ? String.format("%.1fkm", distance / 1000.0f)
				: distance + "m";
	}

	/**
	 * Hides both the loading and failure views before showing v; v may be null to hide both, or
	 * the drawer itself as switchTab passes. The failure view hides the search button and picks a
	 * network or load error text, and any other view shows the button, except on tabType 5 with
	 * the map tab, where it is hidden.
	 */
	private void showStatusView(View v) {
		loadingView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}

		if (loadFailedView == v) {
			rightButtonView.setVisibility(View.GONE);

			if (!NetworkChecker.isNetworkAvailable(getApplicationContext())) {
				emptyTextView.setText(R.string.networkerr_message);
			} else {
				emptyTextView.setText(R.string.load_data_fail);
			}
		} else {
			if (tabType != 5) {
				rightButtonView.setVisibility(View.VISIBLE);
			} else if (mapTabSelected.get()) {
				rightButtonView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Routing depends on tabType and the active tab. tabType 2 opens different screens per tab, and
	 * every other type ends in the POI detail page.
	 */
	private void openItemDetail(LocalInfoItem item) {
		// tabType 1 opens the scene overview with the item's parent_sid; tabType 2 opens
		// PoiActivity on the map tab and the POI detail page on the list tab.
		if (tabType == 1) {
			SceneOverviewActivity.toNewActivity(this, item.id, item.parent_sid, item.name,
					SceneOverviewActivity.SCENE_FROM_HOME_UNKNOW);
		} else if (tabType == 2) {
			if (mapTabSelected.get()) {
				PoiActivity.startByPoid(this, sceneId, item.id, true);
			} else {
				PoiDetailActivity.startPoiActivity(this, null, item.id, sceneId, true);
			}
		} else if (tabType == 5 && mapTabSelected.get()) {
			PoiDetailActivity.startPoiActivity(this, null, item.id, sceneId, true);
		} else {
			PoiDetailActivity.startPoiActivity(this, null, item.id, sceneId, true);
		}
	}

	/**
	 * More shows the tap-for-more tip, Loading shows the spinner, and any other state hides both.
	 */
	private void setFooterState(FooterState state) {
		if (state == FooterState.More) {
			loadingTipView.setVisibility(View.VISIBLE);
			loadingOngoingView.setVisibility(View.GONE);
		} else if (state == FooterState.Loading) {
			loadingTipView.setVisibility(View.GONE);
			loadingOngoingView.setVisibility(View.VISIBLE);
		} else {
			loadingTipView.setVisibility(View.GONE);
			loadingOngoingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Used for the map tab: a first load covers the screen with the loading view, while a
	 * load-more only turns the footer into a spinner so the current list stays visible.
	 */
	private void requestLocalList(String sceneId, double latitude,
			double longitude, int tabType, String mapId, boolean isLocalCity,
			int offset, int limit, final boolean isEntertainmentType,
			final boolean isLoadingMore) {
		synchronized (lock) {
			if (!isLoadingMore) {
				showStatusView(loadingView);
			}
			if (isLoadingMore) {
				setFooterState(FooterState.Loading);
			}
		}

		// Loader modes: tabType 1 gives 5, 5 gives 4 and 2 gives 1. Any other tabType, the
		// entertainment codes included, shows the failure view at once and sends no request.
		int mode = 0;
		if (tabType == 1) {
			mode = 5;
		} else if (tabType == 5) {
			mode = 4;
		} else if (tabType == 2) {
			mode = 1;
		} else {
			showStatusView(loadFailedView);
			return;
		}
		final LocalListLoader loader = new LocalListLoader(this, sceneId, longitude,
				latitude, mode);
		loader.setCallback(new CategoryListener() {
			@Override
			public void onLoadFinished(LoadResult s, int result, int reason) {
				// Result 0 is success; a non-empty list sets the count text to "N个" from
				// data.total, then either replaces the adapter items and reopens the drawer at the
				// top, or appends them for a load-more.
				if (result == 0) {
					if (loader.data != null && loader.data.list != null
							&& loader.data.list.size() != 0) {
						if (!showTitleTab)
							findViewById(R.id.hot_scene_header).setVisibility(
									View.VISIBLE);
						TopDrawerMapActivity.this.findViewById(R.id.tip)
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.count))
								.setText(loader.data.total + "个");

						if (!isLoadingMore) {
							showStatusView(null);
							drawerLayer.open();
							listView.setSelection(0);
							adapter.setItems(loader.data.list);
						} else {
							adapter.addLocalList(loader.data.list);
						}
						updateLoadMoreState();
						nearbyList = loader.data;
						return;
					}

					if (TopDrawerMapActivity.this.isEntertainmentType()) {
						findViewById(R.id.hot_scene_header).setVisibility(
								View.GONE);
						TopDrawerMapActivity.this.findViewById(R.id.tip)
								.setVisibility(View.GONE);
					}
					// Empty success: the "no POI in this range" text is set before the failure
					// view is shown, so it must not go through showStatusView(loadFailedView),
					// which would overwrite it with an error text.
					emptyTextView.setText("该范围暂无相关POI");
					rightButtonView.setVisibility(View.VISIBLE);
					// showStatusView(null) hides both status views and sets the search button,
					// then the failure view is made visible directly to keep the custom text.
					showStatusView(null);
					loadingView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.VISIBLE);
					return;
				}

				if (isEntertainmentType) {
					findViewById(R.id.hot_scene_header)
							.setVisibility(View.GONE);
					TopDrawerMapActivity.this.findViewById(R.id.tip)
							.setVisibility(View.GONE);
				}
				// A failed load-more only hides the footer, so the items already listed stay on
				// screen.
				if (!isLoadingMore) {
					showStatusView(loadFailedView);
				} else {
					setFooterState(FooterState.Hide);
				}

			}
		});
		loader.load();
	}

	/**
	 * Paged loader with three flags: updatePlaceList sends the page to the map tab (nearbyList and
	 * markers), bgRequest keeps the list visible with a footer spinner, and refresh replaces the
	 * cached list instead of appending to it.
	 */
	private void requestLocalListPage(final String sceneId,
			final double latitude, final double longitude, final int tabType,
			final String mapId, final boolean isLocalCity, final int offset,
			final int limit, final boolean updatePlaceList,
			final boolean bgRequest, final boolean refresh) {
		synchronized (lock) {
			if (loadingInProgress.get()) {
				return;
			}
			loadingInProgress.set(true);

			if (bgRequest) {
				setFooterState(FooterState.Loading);
			} else {
				setFooterState(FooterState.Hide);
				showStatusView(loadingView);
			}
		}
		final LocalListPageLoader loader = new LocalListPageLoader(this,
				sceneId, longitude, latitude, tabType, offset, limit, mapId,
				isLocalCity);
		loader.setCallback(new CategoryListener() {
			@Override
			public void onLoadFinished(LoadResult s, int result, int reason) {
				// Cleared before any branch, so every outcome, failures included, allows the next
				// page request.
				loadingInProgress.set(false);
				if (result == 0) {
					// An empty page shows the empty message in the failure view and hides the
					// footer, leaving nearbyList and listCache unchanged.
					if (loader.data == null || loader.data.list == null
							|| loader.data.list.size() == 0) {
						findViewById(R.id.hot_scene_header)
								.setVisibility(View.GONE);
						TopDrawerMapActivity.this.findViewById(R.id.tip)
								.setVisibility(View.GONE);
						emptyTextView.setText("该范围暂无相关POI");
						loadingTipView.setVisibility(View.GONE);
						loadingOngoingView.setVisibility(View.GONE);
						TopDrawerMapActivity.this.loadingView
								.setVisibility(View.GONE);
						loadFailedView.setVisibility(View.VISIBLE);
						return;
					}

					if (!showTitleTab)
						findViewById(R.id.hot_scene_header).setVisibility(
								View.VISIBLE);
					TopDrawerMapActivity.this.findViewById(R.id.tip)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.count))
							.setText(loader.data.total + "个");
					// The map-tab page replaces nearbyList and redraws the markers with the jump
					// animation.
					if (updatePlaceList) {
						nearbyList = loader.data;
						showStatusView(null);
						adapter.setItems(nearbyList.list);
						adapter.notifyDataSetInvalidated();
						showMarkers(loader.data.list, true);
						drawerLayer.open();
						listView.setSelection(0);
					} else if (bgRequest) {
						nearbyList = loader.data;
						loadingView.setVisibility(View.GONE);
						adapter.setItems(nearbyList.list);
						adapter.notifyDataSetInvalidated();
					} else {
						// Reached only by foreground list-tab requests. With refresh the cached
						// list is emptied and refilled in place; otherwise the page is appended,
						// so a cache of 15 plus a page of 15 holds 30. A missing cache entry
						// stores the page as the new entry.
						LocalInfoList list = listCache.get(tabType);
						if (list != null) {
							if (refresh) {
								list.list.clear();
								list.list.addAll(loader.data.list);
								listCache.put(tabType, list);
								nearbyList = list;
								loadingView.setVisibility(View.GONE);
								adapter.setItems(nearbyList.list);
								adapter.notifyDataSetInvalidated();
								showMarkers(list.list, false);
								drawerLayer.open();
								listView.setSelection(0);
							} else {
								list.list.addAll(loader.data.list);
								listCache.put(tabType, list);
								nearbyList = list;
								loadingView.setVisibility(View.GONE);
								adapter.setItems(nearbyList.list);
								adapter.notifyDataSetInvalidated();
							}
						} else {
							listCache.put(tabType, loader.data);
							nearbyList = loader.data;
							loadingView.setVisibility(View.GONE);
							adapter.setItems(nearbyList.list);
							adapter.notifyDataSetInvalidated();
							showMarkers(loader.data.list, false);
							drawerLayer.open();
							listView.setSelection(0);
						}
					}
					updateLoadMoreState();
					return;
				} else {
					// A failed list-tab request falls back to the cached list when there is one; a
					// map-tab request, or a list tab with no cache, shows the failure view.
					if (!updatePlaceList) {
						LocalInfoList list = listCache.get(tabType);
						if (list != null) {
							loadingView.setVisibility(View.GONE);
							adapter.setItems(list.list);
							adapter.notifyDataSetInvalidated();
						} else {
							showStatusView(loadFailedView);
						}
					} else {
						showStatusView(loadFailedView);
					}
					setFooterState(FooterState.Hide);
					return;
				}
			}
		});
		loader.load();
	}

	/**
	 * Builds one marker per item, using the name as both title and subtitle and map_x and map_y as
	 * its position, and keeps the item as data so onSelection can open its detail. Nothing is
	 * drawn once onDestroy has set mapView to null.
	 */
	private void showMarkers(List<LocalInfoList.LocalInfoItem> list,
			boolean animationJumpTo) {
		List<MapMarker> markers = new ArrayList<MapMarker>();
		for (int i = 0, count = list.size(); i < count; i++) {
			MapMarker marker = new MapMarker();
			LocalInfoItem item = list.get(i);
			marker.title = item.name;
			marker.subtitle = item.name;
			marker.y = item.map_y;
			marker.x = item.map_x;
			marker.data = item;
			markers.add(marker);
		}
		if (mapView != null) {
			mapView.setMarkers(markers, markerDrawable, animationJumpTo);// 加载标注
			mapView.refresh();
		}
	}

	/**
	 * Marks the chosen tab, then hides mapAddView on the map tab and shows it on the list tab, or
	 * always shows it for entertainment types. For tabType 5 the map tab closes the drawer and
	 * re-enables layer switching, and the list tab disables it and shows search. A local city
	 * recenters the map for entertainment types or the list tab before the items are shown.
	 */
	private synchronized void switchTab(boolean selected) {
		showStatusView(drawerLayer);
		mapTabSelected.set(selected);
		if (selected) {
			mapTabView.setSelected(true);
			listTabView.setSelected(false);
			mapAddView.setVisibility(View.GONE);
		} else {
			mapTabView.setSelected(false);
			listTabView.setSelected(true);
			mapAddView.setVisibility(View.VISIBLE);
		}
		if (isEntertainmentType()) {
			mapAddView.setVisibility(View.VISIBLE);
		}

		if (tabType == 5) {
			if (selected) {
				rightButtonView.setVisibility(View.GONE);
				drawerLayer.close();
				drawerLayer.setLayerEnabled(true);
			} else {
				rightButtonView.setVisibility(View.VISIBLE);
				drawerLayer.setLayerEnabled(false);
			}
		}
		if (isLocalCity && (isEntertainmentType() || !mapTabSelected.get())) {
			mapView.moveTo(latitude, longitude);
		}

		showListItems(selected, false, false);
	}

	/**
	 * selected means the map tab. Held data is reused unless refresh is set; otherwise the next
	 * page starts at the current size, for example offset 15 when 15 of 40 are held, and nothing
	 * is requested when 40 of 40 are held. On the map tab, selected, which is always true there,
	 * fills requestLocalList's isEntertainmentType argument, and requestData becomes
	 * isLoadingMore.
	 */
	void showListItems(boolean selected, boolean refresh,
			boolean requestData) {

		LocalInfoList list;
		int offset = 0;
		int limit = 15;
		if (selected) {
			if (nearbyList != null && nearbyList.list != null && !refresh) {
				showStatusView(null);
				adapter.setItems(nearbyList.list);
				adapter.notifyDataSetInvalidated();
				drawerLayer.open();
				listView.setSelection(0);
			} else {
				if (nearbyList != null && nearbyList.list != null) {
					if (nearbyList.list.size() >= nearbyList.total) {
						return;
					}
					offset = nearbyList.list.size();
				}
				requestLocalList(sceneId, latitude, longitude, tabType,
						mapId, isLocalCity, offset, limit, selected,
						requestData);
			}
		} else {
			list = listCache.get(tabType);
			if (list != null && list.list != null && !refresh) {
				showStatusView(null);
				adapter.setItems(list.list);
				adapter.notifyDataSetInvalidated();
				drawerLayer.open();
				listView.setSelection(0);
			} else {
				if (list != null && list.list != null) {
					if (list.list.size() >= list.total) {
						return;
					}
					offset = list.list.size();
				}
				requestLocalListPage(sceneId, latitude, longitude, tabType,
						mapId, isLocalCity, offset, limit, false, requestData,
						refresh);
			}
		}
	}

	/**
	 * Missing extras fall back to type 1 and true for all three flags; mapTabSelected follows
	 * show_title_tab, so without title tabs the screen runs in map-tab mode.
	 */
	private void readIntentExtras() {
		Intent serviceIntent = getIntent();// 获取intent
		sceneId = serviceIntent.getStringExtra("sid");
		latitude = serviceIntent.getDoubleExtra("latitude", 0);
		longitude = serviceIntent.getDoubleExtra("longitude", 0);
		tabType = serviceIntent.getIntExtra("type", 1);
		mapId = serviceIntent.getStringExtra("mapid");
		isLocalCity = serviceIntent.getBooleanExtra("is_local_city", true);
		showTitleTab = serviceIntent.getBooleanExtra("show_title_tab", true);
		showTabSubitem = serviceIntent
				.getBooleanExtra("show_tab_subitem", true);
		mapTabSelected.set(showTitleTab);
	}

	/**
	 * Entertainment codes are tested first. Any tabType outside the listed ones keeps the
	 * entertainment title and leaves statName null, and statName is logged in onResume.
	 */
	private void setupTitle() {
		int title = R.string.scene_overview_entertainment;
		if (isEntertainmentType()) {
			statName = "V2_local_entertain";
			title = R.string.scene_overview_entertainment;
		} else if (tabType == 1) {
			statName = "V2_local_scene";
			title = R.string.array_cn1;
		} else if (tabType == 2) {
			statName = "V2_local_restaurant";
			title = R.string.array_cn2;
		} else if (tabType == 5) {
			statName = "V2_local_shopping";
			title = R.string.array_cn4;
		}
		TextView titleTv = (TextView) findViewById(R.id.title_text);
		// With title tabs the tab bar replaces the plain title text, so the title string is only
		// shown when the tabs are hidden.
		if (showTitleTab) {
			findViewById(R.id.nearby_tab_bar).setVisibility(View.VISIBLE);
			titleTv.setVisibility(View.GONE);
		} else {
			findViewById(R.id.nearby_tab_bar).setVisibility(View.GONE);
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(title);
		}
		if (showTabSubitem) {
			findViewById(R.id.top_title_tab_layout).setVisibility(View.VISIBLE);
			setupTitleTabs();
		} else {
			findViewById(R.id.top_title_tab_layout).setVisibility(View.GONE);
		}
	}

	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mapTabView = findViewById(R.id.top_tab_1);
		// Tapping the tab that is already selected does nothing, so switchTab runs only on a real
		// change.
		mapTabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					switchTab(true);
				}
			}
		});
		listTabView = findViewById(R.id.top_tab_2);
		listTabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					switchTab(false);
				}
			}
		});
		rightButtonView = findViewById(R.id.top_btn_right);
		rightButtonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.startSearch(TopDrawerMapActivity.this, sceneId,
						SearchHelper.SEARCH_TYPE_LOCAL);
			}
		});

		loadingView = findViewById(R.id.loading);
		loadFailedView = findViewById(R.id.load_failed);
		emptyTextView = (EmptyPageTextView) findViewById(R.id.empty_text_view);

		drawerLayer = (DoubleLayer) findViewById(R.id.sliding_drawer);
		// Moving back to the top layer while on the list tab switches to the map tab, which keeps
		// mapTabSelected in step with the drawer.
		drawerLayer.setContent(R.layout.drawer_map_layout,
				R.layout.drawer_list_layout, new OnLayerChangeListener() {
					@Override
					public void onLayerChanged(DoubleLayer s, int layer) {
						if (layer == DoubleLayer.TOP_LAYER) {
							if (!mapTabSelected.get()) {
								switchTab(true);
							}
						}
					}
				});
		drawerLayer
				.setOnDoubleLayerVisibilityChangeListener(new OnDoubleLayerVisibilityChangeListener() {
					@Override
					public void onDoubleLayerVisibilityChanged(
							DoubleLayer.DoubleLayerVisibility visibility) {
						// Each time the drawer opens, the footer and mapAddView are recomputed
						// from the list that is current.
						if (visibility == DoubleLayer.DoubleLayerVisibility.OPENED) {
							updateLoadMoreState();
						}
					}
				});
		drawerLayer
				.setOnInterceptMoveEventListener(new OnInterceptMoveEventListener() {
					@Override
					public boolean isViewDraggable(View v, boolean horizontal,
							int x, int y, int layer) {
						// the shopping list layer must not be dragged
						if (v == drawerLayer && !mapTabSelected.get()
								&& tabType == 5
								&& layer == DoubleLayer.BOTTOM_LAYER) {
							return false;
						}

						return true;
					}

					@Override
					public boolean onInterceptTouchEvent(MotionEvent ev) {
						return true;
					}
				});
		listView = (DoubleLayerListView) drawerLayer
				.findViewById(R.id.list);
		// Footer row: on the map tab it requests the next page after nearbyList into the map path;
		// on the list tab it stops when there is no cache or every item is already held.
		View v = View.inflate(this, R.layout.hot_scene_foot, null);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapTabSelected.get()) {
					requestLocalListPage(sceneId, latitude, longitude, tabType,
							mapId, isLocalCity, nearbyList.list.size(), 15,
							true, true, false);
				} else {
					LocalInfoList list = listCache.get(tabType);
					if (list == null || list.list == null) {
						return;
					}
					if (list.list.size() >= list.total) {
						return;
					}
					requestLocalListPage(sceneId, latitude, longitude, tabType,
							mapId, isLocalCity, list.list.size(), 15, false,
							true, false);
				}
			}
		});
		if (v != null) {
			loadingTipView = v.findViewById(R.id.loading_tip);
			loadingOngoingView = v.findViewById(R.id.loading_ongoing);
		}
		// Added before setAdapter, which ListView required for footer views before Android 4.4.
		listView.addFooterView(v);
		adapter = new LocalListAdapter(this);
		listView.setAdapter(adapter);
		drawerLayer.setListView(listView);
		listView.setDoubleLayer(drawerLayer);
		drawerLayer.findViewById(R.id.show_up).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						drawerLayer.open();
					}
				});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on each row view carrying its LocalInfoItem as its tag.
				LocalInfoList.LocalInfoItem item = (LocalInfoList.LocalInfoItem) view
						.getTag();
				openItemDetail(item);
			}
		});
		// Reaching the bottom shows the tip, and completing the pull loads the next page as the
		// footer click does. The list-tab path does not compare size with total here, and the
		// loadingInProgress guard still drops overlapping requests.
		listView.setOnYNoScrolledListener(new OnYNoScrolledListener() {
			@Override
			public void onBottom() {
				setFooterState(FooterState.More);
			}

			@Override
			public void onBottomComplete() {
				if (mapTabSelected.get()) {
					requestLocalListPage(sceneId, latitude, longitude, tabType,
							mapId, isLocalCity, nearbyList.list.size(), 15,
							true, true, false);
				} else {
					LocalInfoList list = listCache.get(tabType);
					if (list == null || list.list == null) {
						return;
					}
					requestLocalListPage(sceneId, latitude, longitude, tabType,
							mapId, isLocalCity, list.list.size(), 15, false,
							true, false);
				}
			}

			@Override
			public void onScrolled() {
				setFooterState(FooterState.Hide);
			}
		});
		locateView = drawerLayer.findViewById(R.id.map_locate_view);
		locateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLocalCity)
					mapView.moveTo(latitude, longitude);
			}
		});
		// Marker icon per category; any tabType outside these leaves markerDrawable null.
		if (isEntertainmentType()) {
			markerDrawable = getResources().getDrawable(
					R.drawable.ic_map_leisure_reply);
		} else if (tabType == 1) {
			markerDrawable = getResources().getDrawable(
					R.drawable.ic_map_sighteeing_reply);
		} else if (tabType == 5) {
			markerDrawable = getResources().getDrawable(
					R.drawable.ic_map_shopping_reply);
		} else if (tabType == 2) {
			markerDrawable = getResources().getDrawable(
					R.drawable.ic_map_restaurant_reply);
		}

		mapView = (DoubleMapView) drawerLayer
				.findViewById(R.id.map_view);
		mapView.setBuiltInZoomControls(false);
		mapView.initMapView();
		mapView.setMapListener(mapListener);

		mapAddView = findViewById(R.id.map_add_view);
		// Forces a background refresh of the current tab: showListItems with refresh and
		// requestData both true.
		mapAddView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showListItems(mapTabSelected.get(), true, true);
			}
		});
	}

	/**
	 * Entertainment category codes; they also decide which list updateLoadMoreState looks at.
	 */
	final boolean isEntertainmentType() {
		return tabType == 4
				|| tabType == 44
				|| tabType == 43 || tabType == 42
				|| tabType == 41;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The page-start event is recorded before super.onCreate. The views are only set up when
		// the layout was set, reading the extras first because initViews and setupTitle depend on
		// them.
		PageStatistics.onPageStart("TopDrawerMapActivity");
		super.onCreate(savedInstanceState);
		if (setContentViewSafely(R.layout.drawer_activity)) {
			this.readIntentExtras();
			initViews();
			setupTitle();
		}
	}

	@Override
	protected void onDestroy() {
		// mapView is nulled after release so showMarkers skips any loader callback that arrives
		// later.
		this.mapView.release();
		this.mapView = null;
		super.onDestroy();
		ActivityStats.onActivityDestroy(this);
	}

	@Override
	protected void onPause() {
		// The map view gets the same pause, resume, save and restore calls as the activity.
		this.mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Logs a page view under the category's statName from setupTitle.
		Stats.onEvent(statName, "页面PV");
		this.mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.mapView.onSaveInstanceState(outState);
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

	/**
	 * The map tab of a non-entertainment type uses nearbyList; the list tab and entertainment
	 * types use the cached list. The tip and mapAddView show while fewer items than total are
	 * held, for example 15 of 40, and are hidden for 40 of 40 or when there is no list.
	 */
	final void updateLoadMoreState() {
		synchronized (lock) {
			if (mapTabSelected.get() && !isEntertainmentType()) {
				if (nearbyList == null || nearbyList.list == null
						|| nearbyList.list.size() >= nearbyList.total) {
					setFooterState(FooterState.Hide);
					mapAddView.setVisibility(View.GONE);
				} else {
					setFooterState(FooterState.More);
					mapAddView.setVisibility(View.VISIBLE);
				}
			} else {
				LocalInfoList list = listCache.get(tabType);
				if (list == null || list.list == null
						|| list.list.size() >= list.total) {
					setFooterState(FooterState.Hide);
					mapAddView.setVisibility(View.GONE);
				} else {
					setFooterState(FooterState.More);
					mapAddView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * All five title tabs share one TitleTabClickListener that is given the whole array, and the
	 * first tab starts selected with the selected background.
	 */
	private void setupTitleTabs() {
		View[] tabs = new View[] { findViewById(R.id.top_title_tab_1),
				findViewById(R.id.top_title_tab_2),
				findViewById(R.id.top_title_tab_3),
				findViewById(R.id.top_title_tab_4),
				findViewById(R.id.top_title_tab_5) };
		TitleTabClickListener l = new TitleTabClickListener(this, tabs);
		for (View tab : tabs) {
			tab.setOnClickListener(l);
		}
		tabs[0].setBackgroundResource(R.drawable.category_btn_selected);
		tabs[0].setSelected(true);
	}

	/**
	 * Tab taps are disabled while the map animates; a tapped marker opens the detail screen for
	 * the item stored in its data.
	 */
	MapListener mapListener = new MapListener() {
		@Override
		public void onAnimatingStarted(DoubleMapView s) {
			mapTabView.setEnabled(false);
			listTabView.setEnabled(false);
		}

		@Override
		public void onAnimatingFinished(DoubleMapView s) {
			mapTabView.setEnabled(true);
			listTabView.setEnabled(true);
		}

		@Override
		public void onSelection(DoubleMapView mapView, MapMarker marker,
				float x, float y) {
			if (marker != null) {
				openItemDetail((LocalInfoItem) marker.data);
			}
		}
	};

}
