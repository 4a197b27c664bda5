/*
 * Shows a route's itinerary day by day in a list whose day header stays pinned at the top.
 * onCreate reads the extras, and convertModal flattens the passed route into mRouteDetail.cells as
 * one header cell followed by a Pin and RouteContent pair for each day. configViews then builds
 * the adapter over that cells list, so the conversion has to run before configViews. onScroll
 * keeps the pinned header in step with the first visible row, and toBubbles regroups each day's
 * places into coordinate lists for a map.
 */
package com.baidu.travel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.RouteDetail;
import com.baidu.travel.model.RouteList;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.RouteDetailAdapter;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.widget.PinnedHeaderListView;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;

/**
 * 线路详细页
 * 
 */
public class RouteDetailActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private static final String TAG = "RouteDetailActivity";

	private boolean mIsChina;
	private boolean mIsOnline;
	private String mParentId;
	private TextView mtxtTitle;
	private PinnedHeaderListView mListView;
	private RouteDetailAdapter mAdapter;
	private View mBtnBack;
	private ImageButton mBtnViewRoutes;// 地图

	private RouteDetail mRouteDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read and configViews runs only when setupContentView succeeds; if it fails,
		// every view field stays null.
		if (setupContentView(R.layout.activity_route_detail)) {
			Bundle data = getIntent().getExtras();
			if (data != null) {
				// A missing ischina defaults to true, which keeps the map button visible; a
				// missing loadonline defaults to false.
				mIsChina = data.getBoolean("ischina", true);
				mIsOnline = data.getBoolean("loadonline");
				mParentId = data.getString("scene_parent_id");
				// 初始化线路数据
				convertModal((RouteList.Route) data
						.get("intent_route_detail_data"));
			}
			configViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsHelper.onEvent("V2_route_page", "线路详情页PV");
	}

	/**
	 * A scene id counts only when it is non-empty and not the literal "0". Places that fail this
	 * check are still listed but flagged as non-scene.
	 */
	private boolean checkSid(String sid) {
		if (!TextUtils.isEmpty(sid) && !"0".equals(sid)) {
			return true;
		}
		return false;
	}

	// 将线路数据填充到 mRouteDetail，返回值始终为 null
	private RouteDetail convertModal(RouteList.Route route) {
		if (route == null)
			return null;
		// An existing model is reused, so a second call would append another full set of cells
		// rather than replace them.
		if (mRouteDetail == null) {
			mRouteDetail = new RouteDetail();
		}
		mRouteDetail.title = route.Key;

		// The header is always the first cell. Its highlight stays null when the route has no
		// keyword.
		RouteDetail.HeaderInfo headerInfo = new RouteDetail.HeaderInfo();
		// 有关键字
		if (!TextUtils.isEmpty(route.keyword)) {
			headerInfo.routeHighLight = getString(R.string.route_detail_2)
					+ route.keyword;
		}
		headerInfo.routeSummary = route.desc;
		mRouteDetail.cells.add(headerInfo);
		if (route.path != null) {
			RouteDetail.Pin pin;
			RouteDetail.Place rPlace;
			RouteDetail.RouteContent rdContent;
			// day is pre-incremented, so the first path is day 1. With three paths the cells after
			// the header are Pin 1, content 1, Pin 2, content 2, Pin 3, content 3.
			int day = 0;
			for (RouteList.RouteDetail path : route.path) {
				// 简述天数
				pin = new RouteDetail.Pin();
				pin.day = String.format(getString(R.string.route_detail_1),
						++day);
				mRouteDetail.cells.add(pin);

				// RouteContent
				rdContent = new RouteDetail.RouteContent();
				// The content cell carries the same day label as its Pin.
				rdContent.day = pin.day;
				rdContent.summary = path.desc;
				rdContent.accordination = path.accordination;
				rdContent.dinning = path.dining;
				rdContent.tips = path.tips;

				if (path.path != null) {
					for (RouteList.RouteScene p : path.path) {
						// PlaceName
						rPlace = new RouteDetail.Place();
						// 内容不能为null，避免出现“null”字符串拼接
						if (p == null || p.sname == null) {
							continue;
						}
						// 名字为空，过滤
						p.sname = p.sname.trim();
						if (p.sname.length() == 0) {
							LogUtil.e(TAG, "the place name is empty!");
							continue;
						}
						rPlace.name = p.sname;
						rPlace.sid = p.sid;
						// map_y is stored as latitude and map_x as longitude; toBubbles reads them
						// back with that meaning.
						rPlace.lat = p.map_y;
						rPlace.lon = p.map_x;
						rPlace.isScene = checkSid(p.sid);
						rdContent.route.add(rPlace);
					}
				}
				// A day's content cell is added even when all of its places were skipped, so every
				// Pin is followed by its content.
				mRouteDetail.cells.add(rdContent);
			}
		}
		return null;
	}

	protected void configViews() {
		mBtnBack = findViewById(R.id.btnBack);
		mtxtTitle = (TextView) findViewById(R.id.txtTitle);
		mListView = (PinnedHeaderListView) findViewById(R.id.detailList);
		mBtnViewRoutes = (ImageButton) findViewById(R.id.btnViewRoutes);
		mListView.setOnScrollListener(this);

		mBtnBack.setOnClickListener(this);
		mBtnViewRoutes.setOnClickListener(this);

		// Ensures a model exists even when no route was passed, so the adapter gets an empty cells
		// list rather than null.
		if (mRouteDetail == null) {
			mRouteDetail = new RouteDetail();
		}

		// The adapter receives the cells built by convertModal, which is why the conversion runs
		// first in onCreate.
		if (mAdapter == null) {
			mAdapter = new RouteDetailAdapter(this,
					(ArrayList) mRouteDetail.cells, mParentId);
		}

		if (mRouteDetail.title != null) {
			mtxtTitle.setText(mRouteDetail.title);
		}
		// The footer is added before setAdapter, which older ListView versions require.
		mListView
				.addFooterView(View.inflate(this, R.layout.layout_list_end_card,
						null));
		mListView.setFooterDividersEnabled(false);
		mListView.setSelector(android.R.color.transparent);
		mListView.setAdapter(mAdapter);

		// 固定列表头
		View view = getLayoutInflater().inflate(
				R.layout.activity_route_detail_item_pin, mListView, false);
		mListView.setPinnedHeaderView(view);

		// The map button is hidden for routes outside China.
		if (!mIsChina) {
			mBtnViewRoutes.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			Log.i(TAG, "back");
			break;
		default:
			break;
		}
	}

	/**
	 * 转为地图数据
	 */
	private ArrayList<ArrayList<BubbleItem>> toBubbles() {
		// Produces one bubble list per RouteContent, in cell order, which means one list per day;
		// header and Pin cells are ignored.
		if (mRouteDetail.cells != null) {
			ArrayList<ArrayList<BubbleItem>> mapBubbles = new ArrayList<ArrayList<BubbleItem>>(
					5);
			/*
			 * <<item>> 0,2
			 * [(scene0,sname0,3_like),(scene1,sname1,3_like),(scene2,sname2,
			 * 3_like)] [(scene0,sname0,4_like),(scene1,sname1,4_like)]
			 */

			for (Object cell : mRouteDetail.cells) {
				if (cell instanceof RouteDetail.RouteContent) {
					RouteDetail.RouteContent content = (RouteDetail.RouteContent) cell;
					if (content.route != null) {
						ArrayList<BubbleItem> items = new ArrayList<BubbleItem>(
								5); // 单天的地图数据
						BubbleItem item;
						for (RouteDetail.Place place : content.route) {
							// A place whose latitude or longitude is within 0.001 of zero is left
							// off the map: lat 39.9 with lon 0.0 is dropped but still logged. A
							// day with no usable places still adds an empty list.
							if (Math.abs(place.lat) > 0.001
									&& Math.abs(place.lon) > 0.001) {
								item = new BubbleItem();
								item.lat = place.lat;
								item.lng = place.lon;
								item.data = place.sid;
								items.add(item);
							}
							LogUtil.i(TAG, "mapX:" + place.lon + " mapY:"
									+ place.lat);
						}
						mapBubbles.add(items);
					}
				}
			}
			return mapBubbles;
		}
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// mListView is null until configViews runs, so scroll callbacks that arrive earlier are
		// ignored.
		if (mListView != null) {
			mListView.configureHeaderView(firstVisibleItem);
		}
	}
}
