/*
 * Shows a paged list of special tickets for one scenic spot, picked by the sid extra, under a
 * header that holds the opening hours and a promotion strip. onCreate sets up SpecialTicketData
 * with the sid, mPn 0 and mRn 10, registers this activity as its listener and starts the first
 * request. The list's load-more callback asks the same data object for each further page. Each
 * result arrives in DataStatusChanged, which goes to requestSuccess or requestFail. There the
 * adapter's item count decides whether the whole page is replaced by a tip or only the load-more
 * footer is finished.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SpecialTicketData;
import com.baidu.travel.model.SpecialTicket;
import com.baidu.travel.model.SpecialTicket.TicketInfo;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.SpecialTicketAdapter;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.widget.AutoLoadMoreListView.OnLoadMoreListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.OneLineTextView;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StatisticsPathUtil;

public class AllSpecialTicketActivity extends BaseActivity implements View.OnClickListener,
		DataChangedListener, ReLoadListener {
	private TextView mTitle;

	private AutoLoadMoreListView mListView;

	/**
	 * Serves every ticket request, first page and later ones. It stays null until onCreate, so the
	 * reLoad and onDestroy guards also cover a call made before that.
	 */
	SpecialTicketData mData;

	private SpecialTicketAdapter mAdapter;

	/**
	 * Read from the saved state when the activity is recreated and from the launch intent
	 * otherwise. onSaveInstanceState writes it back so a recreated page asks for the same spot.
	 */
	private String mSid;

	private FriendlyTipsLayout friendlyTipsLayout;
	/**
	 * Added to the list in initializeView before any adapter is set, and removed on a success that
	 * has no opening hours. The promotion strip lives inside it, so it goes too.
	 */
	private View headerView;
	private OneLineTextView openHourText;
	private TextView promotionText;
	private View promotionView;
	/**
	 * Optional spot name; when it is non-empty the title becomes this name plus the booking
	 * suffix.
	 */
	private String mSname;

	/**
	 * Passes no sname, so the title keeps the text that the layout gives it.
	 */
	public static void start(Context context, String sid) {
		Intent intent = new Intent(context, AllSpecialTicketActivity.class);
		intent.putExtra("sid", sid);
		context.startActivity(intent);
	}

	public static void start(Context context, String sid, String sname) {
		Intent intent = new Intent(context, AllSpecialTicketActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("sname", sname);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any read of pName inside the base onCreate already
		// sees this page name.
		pName = "allSceneTicket";
		super.onCreate(savedInstanceState);
		setupContentView(R.layout.activity_scenery_special_ticket);
		if (getIntent() != null)
			mSname = getIntent().getStringExtra("sname");
		// Must run after mSname is read above, because it builds the title from it.
		initializeView();
		mData = new SpecialTicketData(this);
		if (savedInstanceState != null) {
			mSid = savedInstanceState.getString("sid");
		} else {
			mSid = getIntent().getStringExtra("sid");
		}
		mData.setmSid(mSid);
		mData.setmPn(0);
		mData.setmRn(10);
		mData.registerDataChangedListener(this);

		// mAdapter is created only on the next line, and requestSuccess and requestFail both read
		// it, so results must not be delivered before onCreate returns.
		requestData();
		mAdapter = new SpecialTicketAdapter(this);
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadmore() {
				mData.requestData();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LvStatistics.getInstance().logSrc(this, "ticket_list_many_Scenic_spot");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sid", mSid);
	}

	/**
	 * 初始化view
	 */
	private void initializeView() {
		mTitle = (TextView) findViewById(R.id.navi_title_text);
		mListView = (AutoLoadMoreListView) findViewById(R.id.allspecial_listview);
		friendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_view);
		friendlyTipsLayout.setReloadListener(this);
		findViewById(R.id.nav_menu_back).setOnClickListener(this);
		// Inflated with the list as parent but not attached, so it gets the list's layout params.
		// addHeaderView below attaches it before the adapter is set in requestSuccess.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_special_ticket_header, mListView, false);
		openHourText = (OneLineTextView) headerView
				.findViewById(R.id.open_hour);
		openHourText.setTitleString("开放时间");
		openHourText.setContext(this);
		openHourText.setParent((View) openHourText.getParent());
		promotionView = headerView.findViewById(R.id.promotion_view);
		promotionText = (TextView) headerView
				.findViewById(R.id.promotion_text);
		mListView.addHeaderView(headerView);
		if (!SafeUtils.safeStringEmpty(mSname))
			mTitle.setText(mSname + "门票预定");
	}

	/**
	 * Used for the first load and for reloads: it covers the page with the loading tip, which
	 * DataStatusChanged hides again.
	 */
	private void requestData() {
		showLoading(true);
		mData.requestData();
	}

	/**
	 * 触发loading
	 * 
	 * @param showLoading
	 */
	private void showLoading(boolean showLoading) {
		if (showLoading) {
			friendlyTipsLayout.showTip(TIP.TIP_LOADING);
		} else {
			friendlyTipsLayout.hideTip();
		}
	}

	/**
	 * 显示空数据
	 */
	private void showDataEmptyView() {
		if (friendlyTipsLayout != null) {
			friendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
			friendlyTipsLayout.setText("暂无数据");
		}
	}

	private void showFailedView() {
		if (friendlyTipsLayout != null) {
			if (!NetworkUtils.isNetworkConnected(this)) {
				friendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			} else {
				friendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.nav_menu_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int type) {
		showLoading(false);
		switch (status) {
		case LvyouData.DATA_SUCCESS:
			requestSuccess();
			break;
		case LvyouData.DATA_NET_ERROR:
			requestFail();
			break;
		default:
			break;
		}
	}

	@Override
	public void reLoad() {
		if (friendlyTipsLayout != null) {
			if (!NetworkUtils.isNetworkConnected(this, true)) {
				friendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			} else {
				if (mData != null) {
					requestData();
				}
			}
		}
	}

	/**
	 * 获取数据失败操作
	 */
	private void requestFail() {
		// A count of zero means nothing has ever been shown, so the full-page failure tip appears.
		// Otherwise the loaded rows stay and only the load-more footer is finished.
		if (mAdapter.getCount() <= 0) {
			showFailedView();
		} else {
			mListView.loadMoreComplete(true);
		}
	}

	/**
	 * 获取数据成功操作
	 */
	private void requestSuccess() {
		// For example, a first page of 10 tickets finds the count at 0, so it appends and attaches
		// the adapter. A second page of 5 finds 10, so it appends and notifies, leaving 15 rows.
		// An empty page after content only finishes the footer.
		SpecialTicket specialTicket = mData.getmSpecialTicket();
		if (specialTicket != null && specialTicket.getList() != null) {
			StatisticsV5Helper.onEvent("entrance_ticket_page", "页面展现量"
					+ "(" + specialTicket.getFrom() + ")");
			StatisticsV5Helper.onEvent("scene_detail_page", "【NA景点】景点详情页展现量_6.0");
			TicketInfo ticketinfo = specialTicket.getInfo();
			if (ticketinfo != null
					&& !SafeUtils.safeStringEmpty(ticketinfo
							.getOpening_hours())) {
				openHourText.setText(ticketinfo.getOpening_hours());
			} else {
				if (mListView != null) {
					mListView.removeHeaderView(headerView);
				}
			}
			String prom = specialTicket.getPromotion();
			if (!SafeUtils.safeStringEmpty(prom)) {
				promotionView.setVisibility(View.VISIBLE);
				promotionText.setText(prom);
			} else {
				promotionView.setVisibility(View.GONE);
			}
			mAdapter.setPromotion(specialTicket.getPromotion());
			mAdapter.setmFrom(specialTicket.getFrom());
			if (specialTicket.getList().size() > 0) {
				// The adapter is attached to the list only on the first non-empty page; later
				// pages just notify it.
				if (mAdapter.getCount() == 0) {
					mAdapter.appendData(specialTicket.getList());
					mAdapter.setBid(mSid);
					mListView.setAdapter(mAdapter);
					StatisticsPathUtil.statisticsUv(
							AllSpecialTicketActivity.this, "allSceneTicket");
				} else {
					mAdapter.setBid(mSid);
					mAdapter.appendData(specialTicket.getList());
					mAdapter.notifyDataSetChanged();
				}
			} else {
				if (mAdapter.getCount() <= 0) {
					showDataEmptyView();
				}
			}
		} else {
			if (mAdapter.getCount() <= 0) {
				showDataEmptyView();
			}
		}
		// Runs on every success, including empty ones. reachDataEnd then stops further load-more
		// calls once the data object reports its end.
		mListView.loadMoreComplete(true);
		if (mData.isDataEnd()) {
			mListView.reachDataEnd();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mData != null) {
			// Cancels the pending task and unregisters, so no callback reaches views of a
			// destroyed activity.
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(this);
		}
	}
}
