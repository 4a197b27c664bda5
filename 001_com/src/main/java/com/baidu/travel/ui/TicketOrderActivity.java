/*
 * Shows the ticket page for one scene id. It first requests summary data (opening time and price),
 * then requests the orderable ticket list, but only when canOrder is set. The results fill an
 * expandable list whose header holds the time and price drawers and whose footer links to the
 * scene overview. Both TicketOrderData objects report to the one DataStatusChanged callback. The
 * summary request must end, by success or network error, before the list request starts. The
 * empty-page tip appears only when the list is empty or failed and both summary fields are empty.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.TicketOrderData;
import com.baidu.travel.model.TicketOrder;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.adapter.TicketOrderAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.TicketDrawerLayout;
import com.baidu.travel.util.UARecorderUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketOrderActivity extends BaseActivity implements View.OnClickListener, LvyouData.DataChangedListener {
    ExpandableListView mListView;
    private View mFooter;
    TicketOrderAdapter mAdapter;
    private List<TicketOrder> mList;
    private TicketOrderData mData;
    private TicketOrderData mOrderData;
    private String mParentId;
    private LinearLayout mOrderLL;
    private TicketDrawerLayout mTimeWidget;
    private TicketDrawerLayout mPriceWidget;
    private View mBtnBack;
    private String mSid;
    private boolean canOrder;
    int from_local_flag;
    public static final String FROM_LOCAL = "local_guide_ticket";
    private FriendlyTipsLayout mFriendlyTipsLayout;

    private static final String TICKET_ORDER = "ticket";
    private static final String TICKET_ABSTRACT = "abs";

    /**
     * The intent carries only keysceneid and canOrder, so an activity opened this way reads a null
     * scene_parent_id and a from_local_flag of 0.
     */
    public static void start(Context context, String sid, boolean canOrder) {
        Intent intent = new Intent();
        intent.setClass(context, TicketOrderActivity.class);
        intent.putExtra("keysceneid", sid);
        intent.putExtra("canOrder", canOrder);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When setupContentView returns false, no extras are read, no request is made and no views
        // are initialized.
        if (this.setupContentView(R.layout.activity_ticketorder)) {
            Intent i = getIntent();

            mParentId = i.getStringExtra("scene_parent_id");
            mSid = i.getStringExtra("keysceneid");
            canOrder = i.getBooleanExtra("canOrder", false);
            // The key equals FROM_LOCAL; a value of 1 selects the local statistics labels, and any
            // other value, including the default 0, selects the other labels.
            from_local_flag = i.getIntExtra("local_guide_ticket", 0);

            // Without a scene id there is nothing to request, so the activity closes at once.
            if (TextUtils.isEmpty(mSid)) {
                finish();
            } else {
                mData = new TicketOrderData(this, mSid, TICKET_ABSTRACT, mParentId);
                mData.registerDataChangedListener(this);
                // The callback handlers use the tip layout, adapter and header widgets that
                // initializeView sets up just below.
                mData.requestData();

                initializeView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (from_local_flag == 1) {
            StatisticsV4Helper.onEvent("v4_ticket", "门票详情页当地-门票详情页PV");
        } else {
            StatisticsV4Helper.onEvent("v4_ticket", "门票详情页攻略-门票详情页PV");
        }
    }

    private void initializeView() {
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);

        mBtnBack = findViewById(R.id.title_back);

        mBtnBack.setOnClickListener(this);

        mListView = (ExpandableListView) findViewById(R.id.exlist_ticket);
        LayoutInflater inflater = LayoutInflater.from(this);

        // listheader
        View listHeader = inflater.inflate(R.layout.view_ticketorder_listheader, null);
        mTimeWidget = (TicketDrawerLayout) listHeader.findViewById(R.id.time_layout);
        mPriceWidget = (TicketDrawerLayout) listHeader.findViewById(R.id.price_layout);

        mOrderLL = (LinearLayout) listHeader.findViewById(R.id.ll_order_info);

        // Header and footer are added with selectable false, and both are added before
        // initListView calls setAdapter, the order that older ListView versions require.
        mListView.addHeaderView(listHeader, null, false);

        // Inflating against mListView with attachToRoot false gives the footer list layout params
        // without attaching it.
        View listFooter = inflater.inflate(R.layout.view_ticketorder_footer, mListView, false);
        mFooter = listFooter.findViewById(R.id.footer_tips);
        mFooter.setOnClickListener(this);
        mListView.addFooterView(listFooter, null, false);

        initListView();
    }

    private void initListView() {
        // The adapter holds this same list instance; getOrderSuc clears and refills it in place
        // and then notifies, so the field must not be reassigned.
        mList = new ArrayList<TicketOrder>();
        mAdapter = new TicketOrderAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Only groups 0 to 9 are counted, so expanding group 12, for example, logs no
                // event.
                if (groupPosition < 10) {
                    StatisticsHelper.onEvent("V2_ticket_order", "前10个票种展开的点击量");
                }
                // Expanding the last group selects it so it scrolls into view; with 5 groups,
                // expanding group 4 does this.
                if (groupPosition + 1 == mAdapter.getGroupCount()) {
                    mListView.setSelectedGroup(groupPosition);
                }
            }

        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child's order URL and name go out as "url" and "fr_name", which
                // TicketOrderWebActivity reads to build its injected query string.
                TicketOrder order = mAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent();
                intent.putExtra("url", order.getOrderUrl());
                intent.putExtra("fr_name", order.getName());
                intent.setClass(TicketOrderActivity.this, TicketOrderWebActivity.class);
                startActivity(intent);

                if (from_local_flag == 1) {
                    StatisticsV4Helper.onEvent("v4_ticket", "门票详情页当地-门票详情页预订点击");
                } else {
                    StatisticsV4Helper.onEvent("v4_ticket", "门票详情页攻略-门票详情页预订点击");
                }

                // Returning false leaves the click unconsumed.
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.footer_tips:
                // The footer opens the scene overview for the same scene and parent id.
                SceneOverviewActivity.toNewActivity(this, mSid, mParentId, null, 0);
                break;
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask requestTask, int statusCode, int dataCode) {
        // Each branch asks both data objects whether this task is their last request. A summary
        // success fills the header and then starts the list request, while a summary network error
        // still starts it. Other status codes are ignored.
        switch (statusCode) {
            case LvyouData.DATA_SUCCESS:
                if (mData != null && mData.isLastRequest(requestTask)) {
                    getHeaderSuc();
                    requestOrderList();
                }
                if (mOrderData != null && mOrderData.isLastRequest(requestTask)) {
                    getOrderSuc();
                }
                break;
            case LvyouData.DATA_NET_ERROR:
                if (mData != null && mData.isLastRequest(requestTask)) {
                    requestOrderList();
                }
                if (mOrderData != null && mOrderData.isLastRequest(requestTask)) {
                    mFriendlyTipsLayout.hideTip();
                    // After a failed list request, the empty-page tip appears only if the summary
                    // also has neither time nor price.
                    if (TextUtils.isEmpty(mData.getmTime()) && TextUtils.isEmpty(mData.getmPrice())) {
                        mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
                    }
                }
                break;
        }
    }

    private void requestOrderList() {
        if (canOrder) {
            mOrderData = new TicketOrderData(this, mSid, TICKET_ORDER, mParentId);
            mOrderData.registerDataChangedListener(this);
            mOrderData.requestData();
        } else {
            // With ordering disabled no second request is made; the tip is hidden and the list
            // stays empty.
            mFriendlyTipsLayout.hideTip();
        }
    }

    private void getOrderSuc() {
        mFriendlyTipsLayout.hideTip();
        // A non-empty result shows the order section and footer, replaces the shared list's
        // contents and opens the first ticket type.
        if (mOrderData.getmList() != null && mOrderData.getmList().size() > 0) {
            mOrderLL.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.VISIBLE);

            mList.clear();
            mList.addAll(mOrderData.getmList());
            mListView.expandGroup(0);

            mAdapter.notifyDataSetChanged();
        } else {
            // An empty or null list hides the order section and footer, leaving only the header
            // drawers.
            mFooter.setVisibility(View.GONE);
            mOrderLL.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mData.getmTime()) && TextUtils.isEmpty(mData.getmPrice())) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
            }
        }
    }

    private void getHeaderSuc() {

        String time = mData.getmTime();
        // Each drawer is made visible only when its field is non-empty and is never hidden here,
        // so an empty field keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(time)) {
            mTimeWidget.setVisibility(View.VISIBLE);
            mTimeWidget.setmContent(time);
        }
        String price = mData.getmPrice();
        if (!TextUtils.isEmpty(price)) {
            mPriceWidget.setVisibility(View.VISIBLE);
            mPriceWidget.setmContent(price);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The recorder is started, stopped and destroyed in step with onStart, onStop and
        // onDestroy.
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
        }
        // mOrderData stays null when ordering is disabled or the summary request never reported,
        // hence the check.
        if (mOrderData != null) {
            mOrderData.unregisterDataChangedListener(this);
        }

        UARecorderUtils.destroyUARecorder(this);
    }
}
