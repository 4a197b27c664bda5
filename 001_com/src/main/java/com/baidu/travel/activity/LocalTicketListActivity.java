/*
 * Shows a city's ticket list in one of two modes picked by the launching intent: a recommend page
 * (nearby tickets plus a six-slot hot grid) or a full list of hot tickets. onCreate builds the
 * list with a header and a load-more footer, shows the loading tip and asks LocalTicketListData
 * for a page. The data object calls back into DataStatusChanged, which stores the model and lets
 * loadData append its rows to mList, the same list the adapter renders. Scrolling to the bottom or
 * tapping the footer calls loadMore, which requests the next page by offset, while mIsLoading and
 * mIsLoadMore decide which spinner is shown and whether the header is rebuilt.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LocalTicketListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.LocalTicketListModel;
import com.baidu.travel.model.Ticket;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.StatisticsPathUtil;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;

public class LocalTicketListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LvyouData.DataChangedListener, FriendlyTipsLayout.ReLoadListener {
    private LocalTicketListAdapter mAdapter;
    /**
     * True for the full-list mode, false for the recommend page; it picks which model section
     * fills the list and which statistics labels are sent.
     */
    private boolean mAllTickets;
    private String mCityName;
    private LocalTicketListData mData;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private View mHeaderView;
    private View mHotTicketView;
    /**
     * Read by the adapter as well as the activity, which is why it is package-visible: it decides
     * whether each row's distance text is shown.
     */
    boolean mIsCurrentCity;
    private TextView mListHeaderTextView;
    private ListView mLocalTicketListView;
    private LocalTicketListModel mModel;
    /**
     * Format pattern for a price, filled with a ticket's lower_price both in the hot grid and in
     * the adapter rows.
     */
    String mPriceString;
    private String mSid;
    private TextView mTitleText;
    private double mX;
    private double mY;
    /**
     * Set true by the first loadMore and not cleared anywhere in this class, so later requests use
     * the footer spinner and leave the header as it is.
     */
    private boolean mIsLoadMore = false;
    /**
     * Same list instance the adapter was built with, so appending here and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<Ticket> mList;
    /**
     * Mirrors the last showLoading call and blocks a second page request while one is in flight.
     */
    private boolean mIsLoading = false;
    private LoadMoreFooter mLoadFooter;
    /**
     * Server-side count for the current section; loading more stops once mList holds this many
     * rows.
     */
    private int mTotal = 0;

    public static final String Id = "LocalTicketListActivity";

    @Override
    protected void onResume() {
        // The event label depends on the mode: the first for the full list, the second for the
        // recommend page.
        StatisticsV4Helper.onEvent("v4_ticket", mAllTickets ? "列表页门票列表页PV" : "推荐页门票推荐页PV");
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pName = "localTicketList";
        super.onCreate(savedInstanceState);
        PerformanceTest.start("local_ticket");
        setContentView(2130969010);
        mPriceString = getString(2131690560);
        this.mCityName = getIntent().getStringExtra("city_name");
        this.mSid = getIntent().getStringExtra("sid");
        this.mX = getIntent().getDoubleExtra("x", 0.0d);
        this.mY = getIntent().getDoubleExtra("y", 0.0d);
        this.mAllTickets = getIntent().getBooleanExtra("all_ticket", false);
        this.mIsCurrentCity = getIntent().getBooleanExtra("current_city", true);
        // The mode goes to the data object as 1 for the full list and 0 for the recommend page,
        // together with the city sid.
        this.mData = new LocalTicketListData(this, this.mAllTickets ? 1 : 0, this.mSid);
        this.mData.registerDataChangedListener(this);
        // Coordinates are only passed on for the user's current city; for another city the data
        // object keeps whatever default it has.
        if (this.mIsCurrentCity) {
            this.mData.setX(this.mX);
            this.mData.setY(this.mY);
        }
        findViewById(R.id.local_ticket_list_search).setOnClickListener(this);
        this.mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);
        this.mFriendlyTipsLayout.setReloadListener(this);
        this.mLocalTicketListView = (ListView) findViewById(R.id.local_ticket_list);
        this.mLocalTicketListView.setOnItemClickListener(this);
        this.mTitleText = (TextView) findViewById(R.id.title_name);
        this.mHeaderView = LayoutInflater.from(this).inflate(2130969020, this.mLocalTicketListView, false);
        this.mHeaderView.findViewById(R.id.all_ticket).setOnClickListener(this);
        this.mHotTicketView = this.mHeaderView.findViewById(R.id.hot_ticket);
        this.mListHeaderTextView = (TextView) this.mHeaderView.findViewById(R.id.local_ticket_header);
        // The header is added before setAdapter and as non-selectable, so it cannot be picked like
        // a ticket row.
        this.mLocalTicketListView.addHeaderView(this.mHeaderView, null, false);
        this.mLoadFooter = new LoadMoreFooter(this);
        // The footer starts hidden; loadData also hides it once every row of the section has
        // arrived.
        this.mLoadFooter.showFooter(false);
        this.mLoadFooter.setOnClickListener(this);
        this.mLocalTicketListView.addFooterView(this.mLoadFooter, null, false);
        this.mLocalTicketListView.setOnScrollListener(this);
        this.mList = new ArrayList<>();
        // The activity is passed both as owner, for mIsCurrentCity and mPriceString, and as
        // Context.
        this.mAdapter = new LocalTicketListAdapter(this, this, this.mList);
        this.mLocalTicketListView.setAdapter(this.mAdapter);
        this.mTitleText.setText(getString(2131690523, new Object[]{this.mCityName}));
        findViewById(R.id.back).setOnClickListener(this);
        showLoading(true);
        // The first page is requested with mIsLoadMore false, so showLoading uses the full-screen
        // tip and loadData builds the header.
        this.mData.requestData();
        StatisticsPathUtil.statisticsUv(this, "localTicketList");
    }

    @Override
    protected void onDestroy() {
        if (this.mData != null) {
            this.mData.cancelCurrentTask();
            this.mData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_ticket_list_search /* 2131625746 */:
                StatisticsV4Helper.onEvent("v4_ticket", "推荐页搜索框点击");
                SearchActivity.startTicketSearch(this, this.mSid);
                return;
            case R.id.back /* 2131624083 */:
                onBackPressed();
                return;
            case R.id.all_ticket /* 2131625776 */:
                StatisticsV4Helper.onEvent("v4_ticket", "推荐页更多门票点击");
                // Opens a new instance of this screen for the same city in full-list mode; the
                // current page stays on the back stack.
                startLocalTicketListActivity(this, this.mCityName, this.mSid, this.mX, this.mY, true, this.mIsCurrentCity);
                return;
            case R.id.item_load_more_footer:
                loadMore();
                return;
            case R.id.hot_ticket_item1 /* 2131625778 */:
            case R.id.hot_ticket_item2 /* 2131625779 */:
            case R.id.hot_ticket_item3 /* 2131625780 */:
            case R.id.hot_ticket_item4 /* 2131625781 */:
            case R.id.hot_ticket_item5 /* 2131625782 */:
            case R.id.hot_ticket_item6 /* 2131625783 */:
                StatisticsV4Helper.onEvent("v4_ticket", "推荐页推荐门票区点击");
                // Each hot grid cell carries its Ticket as a tag, set in configTicketItem.
                startLocalTicketActivty((Ticket) v.getTag());
                return;
            default:
                return;
        }
    }

    private void loadMore() {
        // Does nothing while a request is running or before the first page has produced rows.
        if (!this.mIsLoading && this.mList != null && !this.mList.isEmpty()) {
            // Example: with 20 rows and mTotal 20 a toast is shown instead of a request; with 20
            // rows and mTotal 45 the request below asks for offset 20.
            if (this.mTotal <= this.mList.size()) {
                showToast(2131690512);
                return;
            }
            if (!NetClient.isNetworkConnected(this)) {
                showToast(2131690712);
                return;
            }
            this.mIsLoadMore = true;
            showLoading(true);
            // The page offset is the row count already held, so each response is appended right
            // after the last row.
            this.mData.setPn(this.mList.size());
            this.mData.requestData();
        }
    }

    private void startLocalTicketActivty(Ticket scene) {
        if (scene != null) {
            AllSpecialTicketActivity.start(this, scene.sid);
        }
    }

    public static void startLocalTicketListActivity(Context context, String cityName, String sid, double x, double y, boolean allTickets, boolean currentCity) {
        // Nothing starts with a null context or an empty city name.
        if (context != null && !TextUtils.isEmpty(cityName)) {
            // Cities other than the current one always show the full list
            boolean showAllTickets = currentCity ? allTickets : true;
            Intent intent = new Intent(context, LocalTicketListActivity.class);
            intent.putExtra("city_name", cityName);
            intent.putExtra("sid", sid);
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            intent.putExtra("all_ticket", showAllTickets);
            intent.putExtra("current_city", currentCity);
            context.startActivity(intent);
        }
    }

    private void configTicketItem(View itemView, Ticket obj) {
        if (obj != null && itemView != null) {
            // The tag lets onClick find the ticket for a hot grid cell without another lookup.
            itemView.setTag(obj);
            itemView.setOnClickListener(this);
            if (!TextUtils.isEmpty(obj.sname)) {
                ((TextView) itemView.findViewById(2131624221)).setText(obj.sname);
            }
            // A negative lower_price leaves the cell's price text as it is.
            if (obj.lower_price >= 0) {
                ((TextView) itemView.findViewById(R.id.ticket_price_text)).setText(String.format(this.mPriceString, Integer.valueOf(obj.lower_price)));
            }
        }
    }

    private void configHeaderView() {
        if (this.mModel != null) {
            // Recommend page: the list label follows the nearby section, and the hot grid follows
            // the hot section.
            if (!this.mAllTickets) {
                if (this.mModel.near_ticket == null || this.mModel.near_ticket.scene_list == null || this.mModel.near_ticket.scene_list.size() <= 0) {
                    this.mListHeaderTextView.setVisibility(View.GONE);
                } else {
                    this.mListHeaderTextView.setText(2131690555);
                    this.mListHeaderTextView.setVisibility(View.VISIBLE);
                }
                // The grid has six fixed cells, so it is shown only when the hot section holds at
                // least six tickets; with five it is hidden entirely, and entries past the sixth
                // are not shown here.
                if (this.mModel.hot_ticket == null || this.mModel.hot_ticket.scene_list == null || this.mModel.hot_ticket.scene_list.size() < 6) {
                    this.mHotTicketView.setVisibility(View.GONE);
                    return;
                }
                this.mHotTicketView.setVisibility(View.VISIBLE);
                configTicketItem(this.mHotTicketView.findViewById(R.id.hot_ticket_item1), this.mModel.hot_ticket.scene_list.get(0));
                configTicketItem(this.mHotTicketView.findViewById(R.id.hot_ticket_item2), this.mModel.hot_ticket.scene_list.get(1));
                configTicketItem(this.mHotTicketView.findViewById(R.id.hot_ticket_item3), this.mModel.hot_ticket.scene_list.get(2));
                configTicketItem(this.mHotTicketView.findViewById(R.id.hot_ticket_item4), this.mModel.hot_ticket.scene_list.get(3));
                configTicketItem(this.mHotTicketView.findViewById(R.id.hot_ticket_item5), this.mModel.hot_ticket.scene_list.get(4));
                configTicketItem(this.mHotTicketView.findViewById(R.id.hot_ticket_item6), this.mModel.hot_ticket.scene_list.get(5));
            } else {
                // Full list: the label follows the hot section, and the grid is always hidden
                // because those tickets fill the list itself.
                if (this.mModel.hot_ticket == null || this.mModel.hot_ticket.scene_list == null || this.mModel.hot_ticket.scene_list.size() <= 0) {
                    this.mListHeaderTextView.setVisibility(View.GONE);
                } else {
                    this.mListHeaderTextView.setText(2131690519);
                    this.mListHeaderTextView.setVisibility(View.VISIBLE);
                }
                this.mHotTicketView.setVisibility(View.GONE);
            }
        }
    }

    private boolean loadData() {
        if (this.mModel == null) {
            return false;
        }
        // The header is built from the first response only; load-more responses just append rows.
        if (!this.mIsLoadMore) {
            configHeaderView();
        }
        // Returns false when the chosen section is missing or empty, in which case nothing is
        // appended and mTotal is left unchanged.
        if (this.mAllTickets) {
            if (this.mModel.hot_ticket == null || this.mModel.hot_ticket.scene_list == null || this.mModel.hot_ticket.scene_list.size() <= 0) {
                return false;
            }
            this.mList.addAll(this.mModel.hot_ticket.scene_list);
            this.mTotal = this.mModel.hot_ticket.total;
        } else if (this.mModel.near_ticket == null || this.mModel.near_ticket.scene_list == null || this.mModel.near_ticket.scene_list.size() <= 0) {
            return false;
        } else {
            this.mList.addAll(this.mModel.near_ticket.scene_list);
            this.mTotal = this.mModel.near_ticket.total;
        }
        // Example: after appending 15 rows to 30 with mTotal 45, size equals the total and the
        // footer is hidden.
        if (this.mTotal <= this.mList.size()) {
            this.mLoadFooter.showFooter(false);
        }
        this.mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemPosition) {
        // The item id is used as an index into mList and checked against its bounds and for a null
        // entry before use.
        int pos = (int) itemPosition;
        if (this.mList != null && pos < this.mList.size() && pos >= 0 && this.mList.get(pos) != null) {
            StatisticsV4Helper.onEvent("v4_ticket", this.mAllTickets ? "列表页列表页门票点击" : "推荐页附近门票区点击");
            startLocalTicketActivty(this.mList.get(pos));
        }
    }

    @Override // com.baidu.travel.data.LvyouData.DataChangedListener
    public void DataStatusChanged(LvyouData.RequestTask requestTask, int state, int code) {
        PerformanceTest.stop("local_ticket");
        showLoading(false);
        // A failure, a missing data object or a missing model all take the error branch.
        if (state != LvyouData.DATA_SUCCESS || this.mData == null || this.mData.getModel() == null) {
            // Error tips are only shown while the adapter has no rows, so a failed page load keeps
            // the rows already shown; code 20485 shows the network-error tip and any other code
            // shows the load-failed tip.
            if (this.mFriendlyTipsLayout != null && this.mAdapter.getCount() < 1) {
                if (20485 == code) {
                    this.mFriendlyTipsLayout.showNetworkError(true);
                } else {
                    this.mFriendlyTipsLayout.showLoadFailed(true);
                }
            }
        } else {
            this.mModel = this.mData.getModel();
            // The page counts as non-empty if rows were added or, on the recommend page, the hot
            // grid is visible even with no nearby rows; otherwise the empty tip appears only when
            // mList is still empty.
            if (loadData() || (!this.mAllTickets && this.mHotTicketView.getVisibility() == View.VISIBLE)) {
                showEmptyView(false);
            } else if (this.mList == null || this.mList.isEmpty()) {
                showEmptyView(true);
            }
        }
    }

    private void showLoading(boolean show) {
        if (this.mFriendlyTipsLayout != null && this.mLoadFooter != null) {
            // Which widget shows the spinner depends on mIsLoadMore, so loadMore sets that flag
            // before calling here.
            this.mIsLoading = show;
            if (show) {
                if (this.mIsLoadMore) {
                    this.mLoadFooter.setLoading(true);
                } else {
                    this.mFriendlyTipsLayout.showLoading(true);
                }
            } else if (this.mIsLoadMore) {
                this.mLoadFooter.setLoading(false);
            } else {
                this.mFriendlyTipsLayout.hideTip();
            }
        }
    }

    private void showEmptyView(boolean show) {
        if (this.mLocalTicketListView != null && this.mFriendlyTipsLayout != null) {
            if (show) {
                // The list view is hidden so that only the empty-page tip is shown.
                this.mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
                this.mLocalTicketListView.setVisibility(View.GONE);
                return;
            }
            this.mLocalTicketListView.setVisibility(View.VISIBLE);
            this.mFriendlyTipsLayout.hideTip();
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last item, which includes the footer, is visible, the network is up, no
        // request is running and fewer rows are held than mTotal; loadMore then checks its own
        // guards again.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && NetworkUtils.isNetworkConnected(this, true) && this.mLoadFooter != null && !this.mIsLoading && this.mList != null && this.mList.size() < this.mTotal) {
            loadMore();
        }
    }

    @Override // com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener
    public void reLoad() {
        showLoading(true);
        // Requests again with the current page offset and mIsLoadMore state; the tip layout calls
        // this from its reload action.
        this.mData.requestData();
    }

    static class LocalTicketListAdapter extends ListBaseAdapter {
        final LocalTicketListActivity mActivity;
        private String mSaveString;

        /**
         * Reads the owning activity's fields, so the adapter must not outlive that activity.
         */
        public LocalTicketListAdapter(LocalTicketListActivity activity, Context context, ArrayList objectList) {
            super(context, objectList);
            this.mActivity = activity;
            this.mSaveString = context.getString(2131690565);
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Ticket itemObj = (Ticket) getItem(position);
            if (itemObj != null) {
                if (convertView == null) {
                    // Rows are inflated once and reused through the ViewHolder kept in the view's
                    // tag.
                    convertView = LayoutInflater.from(this.mContext).inflate(2130969022, parent, false);
                    holder = new ViewHolder(this);
                    holder.mName = (TextView) convertView.findViewById(2131624221);
                    holder.mDistance = (TextView) convertView.findViewById(R.id.ticket_distance_text);
                    // Distance visibility is set only when a row is inflated, since mIsCurrentCity
                    // does not change for the life of the activity.
                    holder.mDistance.setVisibility(this.mActivity.mIsCurrentCity ? View.VISIBLE : View.GONE);
                    holder.mPrice = (TextView) convertView.findViewById(R.id.ticket_price_text);
                    holder.mSave = (TextView) convertView.findViewById(R.id.ticket_save_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (!TextUtils.isEmpty(itemObj.sname)) {
                    holder.mName.setText(itemObj.sname);
                }
                // A negative distance, discount or price clears the text, so a recycled row shows no
                // value from the ticket it held before.
                if (itemObj.distance >= 0) {
                    holder.mDistance.setText(StringUtils.getMetreDistance(itemObj.distance));
                } else {
                    holder.mDistance.setText("");
                }
                // The save text is formatted from discount with the pattern loaded in the
                // constructor.
                if (itemObj.discount >= 0) {
                    holder.mSave.setText(String.format(this.mSaveString, Integer.valueOf(itemObj.discount)));
                } else {
                    holder.mSave.setText("");
                }
                if (!TextUtils.isEmpty(itemObj.sname)) {
                    holder.mName.setText(itemObj.sname);
                } else {
                    holder.mName.setText("");
                }
                if (itemObj.lower_price >= 0) {
                    holder.mPrice.setText(String.format(this.mActivity.mPriceString, Integer.valueOf(itemObj.lower_price)));
                } else {
                    holder.mPrice.setText("");
                }
            }
            return convertView;
        }

        static class ViewHolder {
            final LocalTicketListAdapter adapter;
            public TextView mDistance;
            public TextView mName;
            public TextView mPrice;
            public TextView mSave;

            ViewHolder(LocalTicketListAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }

    static class AccessTag {
    }
}
