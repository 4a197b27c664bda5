/*
 * Lists the hotels for one trip plan, whose id arrives as the "plan_id" intent extra. onCreate
 * wires the views, then either shows an empty page when no id was given or registers with
 * PlanHotelData and starts a request. The result comes back through DataStatusChanged, which fills
 * the adapter or shows an empty or failure tip. The tips layout offers a retry that calls reLoad,
 * and onDestroy unregisters and cancels the pending task. Tapping a hotel opens a detail screen
 * chosen by its id_type.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanHotelData;
import com.baidu.travel.model.PlanHotelModel;
import com.baidu.travel.model.PlanHotelModel.PlanHotelItemModel;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.PlanDiscountHotelAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.NetworkUtils;

/**
 * 全部行程：酒店页
 *
 */
public class PlanDiscountHotelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LvyouData.DataChangedListener, FriendlyTipsLayout.ReLoadListener{

    private PlanHotelData mData;
    private ListView mListView;
    private PlanDiscountHotelAdapter mAdapter;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private String mPlanId;
    private PlanHotelModel mPlanHotelModel;

    public static void startDiscountHotelActivity(Context context, String planId){
        Intent intent = new Intent(context, PlanDiscountHotelActivity.class);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the content view cannot be set up, the activity finishes at once, before any view
        // lookup or request.
        if (!setupContentView(R.layout.activity_plan_discount_hotel)) {
            finish();
            return;
        }

        // Views are set up before the extra is read, so showDataEmptyView has a tips layout to
        // use.
        initializeView();

        mPlanId = getIntent().getStringExtra("plan_id");
        if(mPlanId == null){
            showDataEmptyView();
        }else{
            mData = new PlanHotelData(this);
            mData.setPlanId(mPlanId);
            // Registered before requestData, so this activity is already listening when the status
            // is reported.
            mData.registerDataChangedListener(this);
            requestData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page-view event is logged each time the page returns to the foreground.
        StatisticsV5Helper.onEvent("plan_hotel_page", "全部行程酒店页pv");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mData != null){
            // Unregistering and cancelling keep a late result from reaching this destroyed
            // activity.
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    private void initializeView() {
        findViewById(R.id.btn_titlebar_left).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_plan_hotel);

        mFriendlyTipsLayout = (FriendlyTipsLayout)findViewById(R.id.friendly_tips_layout);
        mFriendlyTipsLayout.setReloadListener(this);

        mAdapter = new PlanDiscountHotelAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * The loading tip covers the list until DataStatusChanged hides it.
     */
    private void showLoading(boolean show) {
        if (show) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOADING);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    private void showDataEmptyView(){
        if(mFriendlyTipsLayout != null){
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
            mFriendlyTipsLayout.setText("暂无数据");
        }
    }

    private void showFailedView() {
        if (mFriendlyTipsLayout != null) {
            // Shows the no-network tip when offline, otherwise the load-failed tip.
            if (!NetworkUtils.isNetworkConnected(this)) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    private void requestData() {
        if (mData != null) {
            showLoading(true);
            mData.requestData();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_titlebar_left:finish();break;
        }
    }

    @Override
    public void reLoad() {
        // A retry checks connectivity first; when offline it shows the no-network tip again
        // instead of sending a request.
        if(!NetworkUtils.isNetworkConnected(this, true)){
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
        } else {
            requestData();
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int resultCode) {
        // The loading tip is hidden for every status, including statuses the switch does not
        // handle.
        showLoading(false);
        // 0: request succeeded, 1: request failed
        switch(status){
            case LvyouData.DATA_SUCCESS:
                mPlanHotelModel = mData.getmPlanHotelModel();
                if (mPlanHotelModel != null && mPlanHotelModel.list != null && mPlanHotelModel.list.size()>0) {
                    // Results are appended to whatever the adapter already holds. A null model,
                    // null list or empty list shows the empty page instead.
                    mAdapter.appendData(mPlanHotelModel.list);
                    mAdapter.notifyDataSetChanged();
                }else{
                    showDataEmptyView();
                }
                break;
            case LvyouData.DATA_NET_ERROR:
                showFailedView();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's id_type picks the screen. One literal opens PoiDetailActivity with xid as the
        // third argument. Another opens ForeignHotelDetailActivity with zero for both numbers. Any
        // other value, including null, opens PoiDetailActivity with xid as the second argument.
        // Calling equals on the literal keeps a null id_type from throwing.
        PlanHotelModel.PlanHotelItemModel hotel = (PlanHotelModel.PlanHotelItemModel) mAdapter.getItem(position);

        if("lvyou".equals(hotel.id_type)){
            PoiDetailActivity.startPoiActivity(this, null, hotel.xid, null, true);
        }else if("qunar".equals(hotel.id_type)){
            ForeignHotelDetailActivity.startPoiActivity(this, hotel.xid, 0l, 0l);
        }else{
            PoiDetailActivity.startPoiActivity(this, hotel.xid, null, null, true);
        }

        StatisticsV5Helper.onEvent("plan_hotel_page", "行程酒店页酒店点击量");
    }
}
