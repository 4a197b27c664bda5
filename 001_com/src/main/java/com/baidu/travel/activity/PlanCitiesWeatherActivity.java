package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanWeatherListData;
import com.baidu.travel.model.PlanWeatherListModel;
import com.baidu.travel.model.Ticket;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;

/**
 * 城市天气列表页
 */
public class PlanCitiesWeatherActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DataChangedListener ,ReLoadListener{

    public static final String TAG = "PlanCitiesWeatherActivity";
    public static final String Id = TAG;

    private FriendlyTipsLayout mFriendlyTipsLayout;
    private String[] mSids;
    private PlanWeatherListData mData;
    private ListView mListView;
    private PlanWeatherListModel mModel;
    private PlanCitiesWeatherActivity$PlanWeatherListAdapter mAdapter;

    /**
     * Opens the weather list for the given sids. A null context does nothing. A context that is
     * not an Activity needs newtask set, because Android requires FLAG_ACTIVITY_NEW_TASK to start
     * an activity from outside one.
     */
    public static void startPlanTicketListActivity(Context context, String[] sids,  boolean newtask) {
        if (context != null) {
            Intent intent = new Intent(context, PlanCitiesWeatherActivity.class);
            if (newtask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The key "sids" must match the one read in onCreate.
            intent.putExtra("sids", sids);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This timing is stopped in DataStatusChanged.
        PerformanceTest.start("plan_weather");
        setContentView(R.layout.activity_plan_cities_weather);

        mSids = getIntent().getStringArrayExtra(
                "sids");

        mData = new PlanWeatherListData(this, mSids);
        // Registration must come before postRequest below so that DataStatusChanged receives the
        // result.
        mData.registerDataChangedListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendlytips_layout);
        mFriendlyTipsLayout.setReloadListener(this);

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        mAdapter = new PlanCitiesWeatherActivity$PlanWeatherListAdapter(this, this);
        // The adapter reports zero rows until loadData gives it a model.
        mListView.setAdapter(mAdapter);
        findViewById(R.id.leftbtn).setOnClickListener(this);

        // Offline, no request is sent and the error tip is shown. reLoad repeats this same check.
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading(true);
            mData.postRequest();
        } else {
            DialogUtils.showToast(this, R.string.net_not_available);
            showErrorView(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancel the pending request and unregister before super.onDestroy, so no result is
        // delivered to a destroyed activity.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftbtn:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns true only for a non-empty plan_weathers list. On null or empty, the adapter keeps
     * whatever it already had.
     */
    private boolean loadData() {
        boolean dataLoaded = false;
        if (mModel != null && mModel.plan_weathers != null && mModel.plan_weathers.size() > 0) {
            mAdapter.setData(mModel);
            mAdapter.notifyDataSetChanged();
            dataLoaded = true;
        }
        return dataLoaded;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the position, so id indexes the same list. A null or non-Ticket item
        // is ignored.
        Object item = mAdapter.getItem((int)id);
        if (item instanceof Ticket) {
            startTicketActivty((Ticket)item);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int type, int res) {
        PerformanceTest.stop("plan_weather");
        showLoading(false);
        // A nonzero type, or no model, counts as a failure and shows the error tip instead of the
        // list.
        if (type != 0 || mData == null || mData.getModel() == null) {
            showErrorView(true);
            return;
        }

        mModel = mData.getModel();
        // An empty result shows the empty-page tip and hides the list.
        if (loadData()) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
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
            AllSpecialTicketActivity.start(this, ticket.sid);
        }
    }

    private void showEmptyView (boolean empty) {
        if (mListView != null && mFriendlyTipsLayout != null) {
            if (empty) {
                mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    private void showErrorView(boolean error) {
        if (mFriendlyTipsLayout != null) {
            if (error) {
                // The tip depends on current connectivity: a failed-load tip when online, a
                // no-network tip otherwise.
                if (HttpUtils.isNetworkConnected()) {
                    mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
                } else {
                    mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
                }
            } else {
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    @Override
    public void reLoad() {
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading(true);
            mData.postRequest();
        } else {
            DialogUtils.showToast(this, R.string.net_not_available);
            showErrorView(true);
        }
    }
}
