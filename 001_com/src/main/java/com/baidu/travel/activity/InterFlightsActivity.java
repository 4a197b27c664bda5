/*
 * Shows one international flight's details in a list header, with a paged list of ticket agents
 * below it. start packs the flight code, origin and destination ids and the date into the Intent,
 * and onCreate copies them into an InterFlightsData, sets its pn to 0, registers this activity as
 * its listener and sends the first request. Each DataStatusChanged callback hides the loading tip,
 * builds the header once from the first successful result, appends agent rows and tells the list
 * whether more data exists. The list's load-more callback asks the same data object again. A
 * failed load with no rows shows a retry tip whose reLoad requests again, and onDestroy cancels
 * the running task and unregisters.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.InterFlightsData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.InterFlightDetail;
import com.baidu.travel.model.InterFlightDetail.FlightInfo;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.FlightDetailItemAdapter;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.widget.AutoLoadMoreListView.OnLoadMoreListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.NetworkUtils;

import java.util.ArrayList;

/**
 * 国际航班详情及机票代理商选择页
 *
 */
public class InterFlightsActivity extends BaseActivity implements View.OnClickListener, DataChangedListener, ReLoadListener {
    
    /**
     * Footer-paging list; its load-more callback drives every request after the first.
     */
    private AutoLoadMoreListView mListView;
    private TextView mTitleText;
    
    /**
     * Collects rows across all pages; its count decides between the empty or failed tips and a
     * quiet end of loading.
     */
    private FlightDetailItemAdapter mAdapter;
    private View headerView;
    
    /**
     * Request parameters, read once from the launch Intent and copied into mData; any may be null
     * if the extra is absent.
     */
    private String mCode;
    private String start_sid;
    private String end_sid;
    private String start_date;
    
    private FriendlyTipsLayout friendlyTipsLayout;
    
    /**
     * Sole data source; this activity listens to it from onCreate until onDestroy.
     */
    InterFlightsData mData;
    /**
     * Keeps initHeader to one run, because it adds transfer rows to trans_layout and a second call
     * would duplicate them.
     */
    private boolean hasInitHeader = false;
    
    /**
     * Extra keys must match the ones onCreate reads: code, start_sid, end_sid, start_date.
     */
    public static void start(final Context context, final String flightCode, final String startSid, final String endSid, final String startDate){
        Intent intent = new Intent(context, InterFlightsActivity.class);
        intent.putExtra("code", flightCode);
        intent.putExtra("start_sid", startSid);
        intent.putExtra("end_sid", endSid);
        intent.putExtra("start_date", startDate);
        context.startActivity(intent);
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupContentView(R.layout.activity_inter_flight);
        
        //初始化View
        initializeView();
        
        // Created before the extras are read so the setters below can fill it.
        mData = new InterFlightsData(this);
        
        Intent intent = getIntent();
        
        if (intent != null) {
            mCode = intent.getStringExtra("code");
            start_sid = intent.getStringExtra("start_sid");
            end_sid = intent.getStringExtra("end_sid");
            start_date = intent.getStringExtra("start_date");
        }
        
        mData.setCode(mCode);
        mData.setStart_date(start_date);
        mData.setStart_sid(start_sid);
        mData.setEnd_sid(end_sid);
        mData.setPn(0);
        
        // Registered before requestData so the result of the first request reaches
        // DataStatusChanged.
        mData.registerDataChangedListener(this);
        
        requestData();
        
        mAdapter = new FlightDetailItemAdapter(this);
        
        mListView.setAdapter(mAdapter);
        // Later pages skip showLoading, so the full-page tip never covers rows already shown.
        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            
            @Override
            public void loadmore() {
                mData.requestData();
            }
        });
    }
    
    
    /**
     * 初始化view
     */
    private void initializeView() {
        
        mTitleText = (TextView) findViewById(R.id.title_bar_text);
        
        mListView = (AutoLoadMoreListView) findViewById(R.id.listView);
        friendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.ftl_tips);
        friendlyTipsLayout.setReloadListener(this);
        
        findViewById(R.id.title_bar_back_btn).setOnClickListener(this);
        
        // Inflated against the list without attaching, so the list's layout params apply;
        // addHeaderView then attaches it.
        headerView = LayoutInflater.from(this).inflate(R.layout.listview_header_interflight, mListView, false);
        
        mTitleText.setText("请选择机票代理商");
        mListView.addHeaderView(headerView);
        
    }
    
    /**
     * Used for the first load and for reLoad; shows the full-page loading tip before asking mData.
     */
    private void requestData() {
        showLoading(true);
        mData.requestData();
    }
    
    private void showLoading(boolean show) {
        
        if(show) {            
            friendlyTipsLayout.showTip(TIP.TIP_LOADING);
        } else {           
            friendlyTipsLayout.hideTip();            
        }
    }
    
    //显示暂无数据
    private void showDataEmptyView() {
        if (friendlyTipsLayout != null) {
            friendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            friendlyTipsLayout.setText("暂无数据");
        }
    }
    
    //显示重新加载布局
    private void showFailedView() {
        if (friendlyTipsLayout != null) {
            // The tip tells a missing connection apart from a failed server response; the true
            // argument is passed with both tips.
            if (!NetworkUtils.isNetworkConnected(this)) {
                friendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                friendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void reLoad() {
        if (friendlyTipsLayout != null) {
            // Re-requests only when connected; otherwise the no-network tip is shown again.
            if (NetworkUtils.isNetworkConnected(this, true)) {
                if (mData != null) {
                    requestData();
                }
            } else {                
                friendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            }
        }
    }
    
    @Override
    public void DataStatusChanged(RequestTask task, int type, int taskId) {
        
        // Runs on every callback type, so the loading tip is gone before any empty or failed tip
        // replaces it.
        showLoading(false);
        
        switch (type) {
            case LvyouData.DATA_SUCCESS:
                // The latest result; only its list is appended, while the header uses only the
                // first non-null result.
                InterFlightDetail mFlightData = mData.getInterFlightDetail();
                if (mFlightData != null) {
                    if (!hasInitHeader) {
                        
                        initHeader(mFlightData);
                        
                    }
                    // An empty page after earlier rows is not an error; the empty tip shows only
                    // when the adapter holds nothing.
                    if (mFlightData.getList() != null && mFlightData.getList().size() > 0) {
                        mAdapter.appendListData(mFlightData.getList());
                        mAdapter.notifyDataSetChanged();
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
                // Ends the footer's loading state for each success, even when nothing was
                // appended.
                mListView.loadMoreComplete(true);
                
                // Once mData reports the end, the list is told no more pages remain.
                if(mData.isDataEnd()) {
                    mListView.reachDataEnd();
                }
                break;
            case LvyouData.DATA_NET_ERROR:
                // 数据加载失败
                // 如果有之前的数据
                if (mAdapter.getCount() > 0) {
                    mListView.loadMoreComplete(true);
                    
                    // 否则只显示加载失败
                } else {
                    showFailedView();
                }
                
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Fills the header from info, the main leg, and adds one inflated row per entry of trans_info;
     * the main layout is made visible even when info is null.
     */
    private void initHeader(final InterFlightDetail data) {
        
        FlightInfo item = data.getInfo();
        ArrayList<FlightInfo> trans_info = data.getTrans_info();
        
        LinearLayout transLayout = (LinearLayout) headerView.findViewById(R.id.trans_layout);
        
        View mainLayout = headerView.findViewById(R.id.main_layout);
        mainLayout.setVisibility(View.VISIBLE);
        
        if (item != null) {
            TextView startCityView = (TextView) headerView.findViewById(R.id.start_city);
            TextView endCityView = (TextView) headerView.findViewById(R.id.end_city);
            TextView arriveInfoView = (TextView) headerView.findViewById(R.id.arrive_date);
            TextView detailInfoView = (TextView) headerView.findViewById(R.id.detail_info);
            
            startCityView.setText(item.getStart_city());
            endCityView.setText(item.getDest_city());
            
            SpannableString txt;
            // Flights landing on a later day get a colored suffix. Example: btime 23:10, etime
            // 06:05, cross_days 1 gives "23:10-06:05  +1天"; length is 1+2=3, so the last three
            // characters "+1天" turn orange.
            if (item.getCross_days() > 0) {
                txt = new SpannableString(item.getBtime() + "-" + item.getEtime() + "  +" + item.getCross_days() + "天");
                
                // The span covers the digits plus the plus sign and the day character at the end,
                // so the time range stays uncolored.
                int length = String.valueOf(item.getCross_days()).length() + 2;// “+”和“天”各占一位
                txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_detail_orange)),
                        txt.length() - length, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
            }else {
                txt = new SpannableString(item.getBtime() + "-" + item.getEtime());
            }
            arriveInfoView.setText(txt);
            
            detailInfoView.setText(item.getName() + item.getCode() + " | " + item.getAircraft() + " | 飞行时长约" + getDurationStr(item.getDuration()));
        }
        
        // Each transfer row uses the same timing and detail format as the main leg, plus a tip
        // naming the transfer city and the stay when it is positive.
        if (trans_info != null && trans_info.size() > 0) {
            
            for (int i = 0; i < trans_info.size(); i++) {
                
                View transItemView = LayoutInflater.from(this).inflate(R.layout.listview_header_interflight_transitem, transLayout, false);
                
                TextView transTipView = (TextView) transItemView.findViewById(R.id.trans_tip);
                
                // A zero or negative stay drops the duration clause and shows only the city.
                transTipView.setText(trans_info.get(i).getStay() > 0 ? 
                        "中转城市" + trans_info.get(i).getStart_city() + ", 大约停留时间为" + getDurationStr(trans_info.get(i).getStay()) :
                        "中转城市" + trans_info.get(i).getStart_city());
                
                TextView startCityView2 = (TextView) transItemView.findViewById(R.id.trans_start_city);
                TextView endCityView2 = (TextView) transItemView.findViewById(R.id.trans_end_city);
                TextView arriveInfoView2 = (TextView) transItemView.findViewById(R.id.trans_arrive_date);
                TextView detailInfoView2 = (TextView) transItemView.findViewById(R.id.trans_detail_info);
                
                startCityView2.setText(trans_info.get(i).getStart_city());
                endCityView2.setText(trans_info.get(i).getDest_city());
                
                SpannableString txt2;
                if (trans_info.get(i).getCross_days() > 0) {
                    txt2 = new SpannableString(trans_info.get(i).getBtime() + "-" + trans_info.get(i).getEtime() + "  +" + trans_info.get(i).getCross_days() + "天");
                    
                    int length2 = String.valueOf(trans_info.get(i).getCross_days()).length() + 2;// “+”和“天”各占一位
                    txt2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_detail_orange)),
                            txt2.length() - length2, txt2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
                }else {
                    txt2 = new SpannableString(trans_info.get(i).getBtime() + "-" + trans_info.get(i).getEtime());
                }
                arriveInfoView2.setText(txt2);
                
                detailInfoView2.setText(trans_info.get(i).getName() + trans_info.get(i).getCode() + " | " + trans_info.get(i).getAircraft() + " | 飞行时长约" + getDurationStr(trans_info.get(i).getDuration()));
                
                // Rows are appended in list order, which is why a second call would repeat them.
                transLayout.addView(transItemView);
                
            }
        }
        
        hasInitHeader = true;
        
    }
    
    /**
     * Turns minutes into hours and minutes, leaving out zero parts. Example: 135 gives "2小时15分钟",
     * 60 gives "1小时", 45 gives "45分钟", and 0 or a negative value gives "0".
     */
    private static String getDurationStr(int duration) {
        
        String returnVal;
        
        if (duration <= 0) {
            returnVal = "0";
        } else {
            StringBuffer txt = new StringBuffer();
            if (duration >= 60) {
                txt.append(duration / 60).append("小时");
            }
            if (duration % 60 > 0) {
                txt.append(duration % 60).append("分钟");
            }
            returnVal = txt.toString();
        }
        
        return returnVal;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending request, and unregistering stops callbacks to a destroyed
        // activity.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back to this page counts as another page view.
        StatisticsV5Helper.onEvent("select_airticket_agency_page", "选择机票代理商列表页pv");
    }
}
