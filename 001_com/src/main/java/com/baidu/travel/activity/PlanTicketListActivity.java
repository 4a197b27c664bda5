/*
 * Shows the entrance tickets for the scenic spots of a travel plan, grouped under city names in
 * one list. The launching intent carries either a plan id or an array of sids, and both are handed
 * to PlanTicketListData, which fetches a PlanTicketListModel and reports back through
 * DataStatusChanged. That callback picks one of three states in the FriendlyTipsLayout: the filled
 * list, an empty-page tip, or an error tip that offers reLoad. The nested adapter flattens the
 * model into alternating city headers and Ticket rows, and tapping a ticket opens
 * AllSpecialTicketActivity for that ticket's sid.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanTicketListData;
import com.baidu.travel.model.PlanTicketListModel;
import com.baidu.travel.model.Ticket;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.WindowControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 已添加行程景点的门票列表页
 */
public class PlanTicketListActivity extends BaseActivity
        implements OnClickListener, OnItemClickListener, DataChangedListener, ReLoadListener {
    public static final String Id = "LocalTicketListActivity";

    private FriendlyTipsLayout mFriendlyTipsLayout;
    private ListView mListView;
    private View mHeaderView;
    private PlanTicketListAdapter mAdapter;
    private PlanTicketListData mData;
    private String[] mSids;
    /**
     * Only one of mSids and mPlanId is filled per launch, because each start method puts just one
     * of the two extras; the other stays null.
     */
    private String mPlanId;
    /**
     * Price format string read once in onCreate; it is package-private so that the nested adapter
     * can format prices through mActivity.
     */
    String mPriceString;

    private PlanTicketListModel mModel;

    /**
     * Launches the page for a whole plan by putting only the "plan_id" extra.
     */
    public static void startPlanTicketListActivity(Context context, String planId) {
        Intent intent = new Intent(context, PlanTicketListActivity.class);
        intent.putExtra("plan_id",planId);
        context.startActivity(intent);
    }

    /**
     * Launches the page for a set of sids; newTask adds FLAG_ACTIVITY_NEW_TASK, which a caller
     * outside an Activity context needs; a null context is ignored.
     */
    public static void startPlanTicketListActivity(Context context, String[] sids, boolean newTask){
        if(context != null){
            Intent intent = new Intent(context, PlanTicketListActivity.class);
            if(newTask){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("sids",sids);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsV5Helper.onEvent("plan_ticket_page", "全部行程门票页pv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTest.start("plan_tickets");
        setContentView(R.layout.activity_local_ticket_list);
        mPriceString = getString(R.string.ticket_list_item_price);
        mSids = getIntent().getStringArrayExtra("sids");
        mPlanId = getIntent().getStringExtra("plan_id");
        // The data object gets the sids through its constructor and the plan id through a setter;
        // both come from the intent and either may be null.
        mData = new PlanTicketListData(this, mSids);
        mData.setPlanId(mPlanId);
        // This activity must be registered before postRequest below so that the result reaches
        // DataStatusChanged.
        mData.registerDataChangedListener(this);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);
        mFriendlyTipsLayout.setReloadListener(this);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // Empty, non-selectable header view; it only occupies the first list slot and carries no
        // data.
        mHeaderView = new View(this);
        // A 10dp spacer footer that is also not selectable, so taps on it never reach onItemClick
        // with a data item.
        View footerView = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                WindowControl.dip2px(this,10f));
        footerView.setLayoutParams(params);
        mListView.addHeaderView(mHeaderView,null,false);
        mListView.addFooterView(footerView,null,false);
        mAdapter = new PlanTicketListAdapter(this,this);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.title_back).setOnClickListener(this);
        // Without a network the request is never posted, so DataStatusChanged is not called and
        // the error tip with its reload action is the only way forward.
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading(true);
            mData.postRequest();
        } else {
            DialogUtils.showToast(this, R.string.tip_network_not_available);
            showErrorView(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task and unregistering keeps a late response from calling
        // DataStatusChanged on an activity that is already destroyed.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
            onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when the model has at least one city group; a null model, a null list and
     * an empty list all give false, which leads the caller to the empty tip.
     */
    private boolean loadData() {
        boolean dataFound = false;
        if (mModel != null && mModel.plan_tickets != null && mModel.plan_tickets.size() > 0) {
            mAdapter.setData(mModel);
            mAdapter.notifyDataSetChanged();
            dataFound = true;
        }
        return dataFound;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the adapter's getItemId, which is the index into the flattened list,
        // so the header view does not shift it; city header rows are Strings and fail the
        // instanceof check, so taps on them do nothing.
        Object obj = mAdapter.getItem((int) id);
        if (obj instanceof Ticket) {
            startTicketActivty((Ticket) obj);
            StatisticsV5Helper.onEvent("plan_ticket_page", "行程门票页门票点击量");
        }
    }

    /**
     * Called when the request finishes; any non-success result, or success with no model, shows
     * the error tip instead of the empty tip.
     */
    @Override
    public void DataStatusChanged(RequestTask me, int result, int reason) {
        PerformanceTest.stop("plan_tickets");
        showLoading(false);
        if (result == LvyouData.DATA_SUCCESS
                && mData != null && mData.getModel() != null) {
            mModel = mData.getModel();
            boolean dataFound = loadData();
            if (dataFound) {
                showEmptyView(false);
            } else {
                showEmptyView(true);
            }
        } else {
            showErrorView(true);
        }
    }

    private void showLoading(boolean show) {
        if (mFriendlyTipsLayout != null) {
            if (show) {
                mFriendlyTipsLayout.showLoading(true);
            } else {
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    private void startTicketActivty(Ticket ticket) {
        if (ticket != null) {
            AllSpecialTicketActivity.start(this,ticket.sid);
        }
    }

    private void showEmptyView(boolean show) {
        if (mListView != null && mFriendlyTipsLayout != null) {
            if (show) {
                mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    /**
     * Picks the tip by checking connectivity at the moment of failure: connected means the load
     * itself failed, otherwise a no-network tip is shown.
     */
    private void showErrorView(boolean show) {
        if (mFriendlyTipsLayout != null) {
            if (show) {
                if (HttpUtils.isNetworkConnected()) {
                    mFriendlyTipsLayout.showTip(
                            TIP.TIP_LOAD_DATA_FAILED,
                            true);
                } else {
                    mFriendlyTipsLayout.showTip(
                            TIP.TIP_NETWORK_NOT_AVAILABLE,
                            true);
                }
            } else {
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    /**
     * Retry entry point from the tip layout; it repeats the same connectivity check and request as
     * onCreate.
     */
    @Override
    public void reLoad() {
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading(true);
            mData.postRequest();
        } else {
            DialogUtils.showToast(this, R.string.tip_network_not_available);
            showErrorView(true);
        }
    }

    /**
     * Adapter that holds two kinds of rows, String city names and Ticket objects, in one list and
     * tells them apart by runtime type.
     */
    private static class PlanTicketListAdapter extends BaseAdapter {

        private static final int VIEW_TYPE_STR = 0;
        private static final int VIEW_TYPE_TICKET = 1;
        private PlanTicketListModel mModel;
        private List<Object> mDataList;
        private String mSaveString;
        private Context mContext;
        final PlanTicketListActivity mActivity;

        public PlanTicketListAdapter(PlanTicketListActivity activity, Context context) {
            mActivity = activity;
            mContext = context;
            mSaveString = mContext.getString(R.string.contribute_ticket_save_save);
        }

        /**
         * Rebuilds the list on every call, putting each group's sname before its tickets; for
         * example, city A with two tickets and city B with one gives [A, t1, t2, B, t3], so
         * getCount is 5.
         */
        public void setData(PlanTicketListModel model) {
            mModel = model;
            mDataList = new ArrayList<Object>();
            if (mModel != null && mModel.plan_tickets != null) {
                final int count = mModel.plan_tickets.size();
                for (int i = 0; i < count; i++) {
                    PlanTicketListModel.CityTickets tickets = mModel.plan_tickets.get(i);
                    mDataList.add(tickets.sname);
                    mDataList.addAll(tickets.ticket_list);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Object object = getItem(position);
            if (object instanceof String) {
                return getCityView((String) object, convertView, parent);
            }
            // Any non-String item is cast to Ticket, so setData must only add city names as
            // Strings.
            return getTicketView((Ticket) object, convertView, parent);
        }

        public View getTicketView(Ticket ticket, View convertView, ViewGroup parent) {
            if (ticket != null) {
                ViewHolder viewholder;
                // The holder is created only with a freshly inflated view; a recycled convertView
                // already has one, because getItemViewType keeps city rows and ticket rows in
                // separate recycle pools.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ticket_list_item, parent, false);
                    viewholder = new ViewHolder(this);
                    viewholder.mName = (TextView) convertView.findViewById(R.id.ticket_name);
                    viewholder.mDistance = (TextView) convertView.findViewById(R.id.ticket_distance_text);

                    viewholder.mDistance.setVisibility(View.GONE);

                    viewholder.mPrice = (TextView) convertView.findViewById(R.id.ticket_price_text);
                    viewholder.mSave = (TextView) convertView.findViewById(R.id.ticket_save_text);
                    convertView.setTag(viewholder);
                }
                viewholder = (ViewHolder) convertView.getTag();

                if (!TextUtils.isEmpty(ticket.sname)) {
                    viewholder.mName.setText(ticket.sname);
                }

                if (ticket.distance >= 0) {
                    viewholder.mDistance.setText(StringUtils.getMetreDistance(ticket.distance));
                }

                // A negative discount clears the text, so a recycled row does not keep the
                // previous ticket's saving.
                if (ticket.discount >= 0) {
                    viewholder.mSave.setText(String.format(mSaveString, ticket.discount));
                } else {
                    viewholder.mSave.setText("");
                }

                if (!TextUtils.isEmpty(ticket.sname)) {
                    viewholder.mName.setText(ticket.sname);
                }

                // Same rule for price: format lower_price with the activity's price string, or
                // clear the text when it is negative.
                if (ticket.lower_price >= 0) {
                    viewholder.mPrice.setText(String.format(mActivity.mPriceString, ticket.lower_price));
                } else {
                    viewholder.mPrice.setText("");
                }
            }
            return convertView;
        }

        /**
         * City header row; the TextView itself is stored as the tag so a recycled header view
         * skips findViewById.
         */
        public View getCityView(String cityName, View convertView, ViewGroup parent) {
            if (cityName != null) {
                TextView cityNameTxt;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_ticket_list_item, parent, false);
                    cityNameTxt = (TextView) convertView.findViewById(R.id.city_name);
                    convertView.setTag(cityNameTxt);
                }
                cityNameTxt = (TextView) convertView.getTag();

                if (!TextUtils.isEmpty(cityName)) {
                    cityNameTxt.setText(cityName);
                }
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof String) {
                return VIEW_TYPE_STR;
            } else {
                return VIEW_TYPE_TICKET;
            }
        }

        /**
         * Two view types, matching the VIEW_TYPE_STR and VIEW_TYPE_TICKET values returned by
         * getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDataList != null ? mDataList.get(position)
                    : null;
        }

        /**
         * Returns the position, which onItemClick relies on when it uses the id to look up the
         * item.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        private static class ViewHolder {
            public TextView mName;
            public TextView mPrice;
            public TextView mDistance;
            public TextView mSave;

            final PlanTicketListAdapter mAdapter;

            ViewHolder(PlanTicketListAdapter adpater) {
                mAdapter = adpater;
            }
        }
    }
}
