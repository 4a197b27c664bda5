/*
 * Lists plans for the sid passed in the intent once the user is logged in, with pull-down refresh
 * and loading more at the list end. Loads start through listView.setRefreshing, which triggers
 * onRefresh and planLoader.load, or through the last-item listener. The loader reports back
 * through onDataStatusChanged into onPlanListLoaded. firstPage, currentOffset and totalCount are
 * shared: the request side sets them, and the result side reads them to decide whether to replace
 * or append and whether to say there is no more.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.data.CategoryListener;
import com.baidu.travel.data.LoadResult;
import com.baidu.travel.data.PlanListLoader;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkState;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.model.PlanList.PlanListItem;
import com.baidu.travel.ui.adapter.PlanListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class PlanListActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, CategoryListener, OnRefreshListener<ListView> {

	private PlanListLoader planLoader;

	View emptyView;
	private Button retryButton;
	PullToRefreshListView listView;

	PlanListAdapter adapter;
	private ArrayList<PlanListItem> planItems;

	private boolean firstPage = true;
	/**
	 * Starts at Integer.MAX_VALUE so paging is never blocked before the first answer, and only a
	 * positive total replaces it; for example, a total of 25 with 25 items held stops further
	 * loads.
	 */
	int totalCount = Integer.MAX_VALUE;
	/**
	 * Count of items already held when a load was requested; it is compared with totalCount to
	 * decide whether more exist.
	 */
	private int currentOffset = 0;

	private Handler handler = new Handler();

	/**
	 * A null argument means failure. The no-more toast fires only when a later page brings no list
	 * once the offset has reached the total. A first page replaces the held items and later pages
	 * append. The empty view then follows the item count, and the refresh indicator is stopped
	 * after its delay.
	 */
	private void onPlanListLoaded(PlanList _planList) {

		ArrayList<PlanListItem> planList = null;
		if (_planList != null) {
			planList = _planList.plan_list;

			if (_planList.total > 0) {
				totalCount = _planList.total;
			}
		}

		if (planList == null && !firstPage && currentOffset >= totalCount) {
			DialogUtils.showToast(this, R.string.picture_album_list_no_more);
		}

		if (planItems != null && adapter != null && planList != null) {
			if (firstPage) {
				planItems.clear();
			}

			planItems.addAll(planList);
			adapter.notifyDataSetChanged();
		}

		if (emptyView != null) {
			if (planItems == null || planItems.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

		stopRefreshingDelayed();
	}

	/**
	 * Without network the empty view appears only when nothing is shown yet. When logged in, the
	 * user id is set and refreshing starts after 200 ms, which runs onRefresh and the real load; a
	 * logged-out user just sees the empty view.
	 */
	private void loadPlans() {

		if (!NetworkState.isAvailable(this)) {
			DialogUtils.showToast(R.string.network_fail);
			if(planItems == null || planItems.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
			}
			return;
		}

		String userId = UserManager.getUserId(this);
		if (UserManager.getInstance(this).isLoggedIn() ) {
			planLoader.setUserId(userId);
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 200);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops the pull indicator 500 ms later rather than at once.
	 */
	private void stopRefreshingDelayed() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onDataStatusChanged(LoadResult request, int event_code, int error_code) {

		System.out.println("ScenePictureAlbumActivity.DataStatusChanged()");

		// Event code 0 is taken as success; any other code goes down the failure path with null.
		if (event_code == 0) {
			onPlanListLoaded(planLoader.getData());

		} else {
			onPlanListLoaded(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_try_again:
			// Retry hides the empty view and starts a refresh, which reaches onRefresh and the
			// loader.
			if (NetworkUtils.isConnected()) {
				emptyView.setVisibility(View.GONE);
				listView.setRefreshing();
			} else {
				DialogUtils.showToast(this, R.string.network_fail);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_plan_list);

		String sid = getIntent().getStringExtra("sid");

		planLoader = new PlanListLoader(this);
		planLoader.setSid(sid);
		planLoader.addListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);

		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		// Consumes every touch, so the list under the empty view cannot be scrolled or tapped.
		emptyView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		retryButton = (Button) findViewById(R.id.btn_try_again);
		retryButton.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setOnRefreshListener(this);
		// Only the pull from the top is enabled; further pages come from the last-item listener.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (NetworkUtils.isConnected()) {
					firstPage = false;
					currentOffset = planItems != null ? planItems.size() : 0;

					// Loads more only while the held count is below the known total.
					if (currentOffset < totalCount) {
						planLoader.load();
					}
				}
			}
		});

		planItems = new ArrayList<PlanListItem>();
		adapter = new PlanListAdapter(this, planItems);
		listView.setAdapter(adapter);

		loadPlans();
	}

	@Override
	protected void onDestroy() {

		if (planLoader != null) {
			// Detaches from the loader so a late result is not delivered to this finished screen.
			planLoader.removeListener(this);
		}

		super.onDestroy();
		ActivityStats.onDestroy(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// List positions run one ahead of item indexes, so position 1 is item 0 and position 0 is
		// ignored.
		if (planItems != null
				&& position - 1 >= 0
				&& position - 1 < planItems.size()) {
			PlanListItem planItem = planItems.get(position - 1);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// A pull from the top restarts at offset 0 and replaces the list; any other mode continues
		// after the held items.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			firstPage = true;
			currentOffset = 0;

		} else {
			firstPage = false;
			currentOffset = planItems != null ? planItems.size() : 0;
		}

		// Even with nothing to load, the indicator must be stopped or it keeps spinning.
		if (currentOffset >= totalCount) {
			stopRefreshingDelayed();
			DialogUtils.showToast(this, R.string.picture_album_list_no_more);

		} else if (NetworkUtils.isConnected()) {
			planLoader.load();
		} else {
			stopRefreshingDelayed();
			DialogUtils.showToast(this, R.string.network_fail);
		}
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
