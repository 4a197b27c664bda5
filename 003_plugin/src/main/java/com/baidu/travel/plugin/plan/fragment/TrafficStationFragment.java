/*
 * Shows a paged, tappable list of stations for one sid and station type, and lets the user toggle
 * stations in and out of a selection. onCreate builds a TravelPlanStationListData from the
 * fragment arguments and registers itself as its listener. onViewCreated starts the first request
 * and wires up load-more and item clicks. Results come back through DataStatusChanged, which feeds
 * the adapter and switches between list, tip and toast. Selection toggles and successful loads are
 * reported as Message objects to an optional Handler the host supplies.
 */
package com.baidu.travel.plugin.plan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.TravelPlanStationList;
import com.baidu.travel.plugin.plan.DialogUtils;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.common.AutoLoadMoreListView;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.plan.data.TravelPlanStationListData;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.SafeUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the request object's data listener between onCreate and onDestroy, and as the tips
 * layout's reload callback.
 */
public class TrafficStationFragment extends Fragment implements LvyouData.DataChangedListener,
        FriendlyTipsLayout.ReLoadListener {

    private static final String KEY_SID = "sid";
    private static final String KEY_SNAME = "sname";
    private static final String KEY_IS_CHINA = "isChina";
    /**
     * Public key for the type argument; the adapter later parses this string as an int to choose a
     * statistics label.
     */
    public static final String STATION_TYPE = "station_type";

    private TravelPlanStationAdapter mAdapter;
    private TravelPlanStationListData mRequestData;
    /**
     * Set only by a successful load that returns a non-empty list, so it keeps the last non-empty
     * page set. Item clicks read positions from it; replacing it through setData does not refresh
     * the adapter.
     */
    private List<TravelPlanStationList.TravelPlanStation> mData;
    private AutoLoadMoreListView mListView;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    private String mSid;
    private String mType; // 站点类型
    private boolean mIsChina; // 是否国内

    /**
     * Optional; while null, every selection and load message is dropped.
     */
    private Handler mHandler;

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public List<TravelPlanStationList.TravelPlanStation> getData() {
        return mData;
    }

    public void setData(List<TravelPlanStationList.TravelPlanStation> mData) {
        this.mData = mData;
    }

    /**
     * The arguments are read back in onCreate, so a fragment recreated by the system keeps its
     * sid, type and region flag.
     */
    public static TrafficStationFragment newInstance(String sid, String type, boolean isChina) {
        TrafficStationFragment f = new TrafficStationFragment();

        Bundle args = new Bundle();
        args.putString(KEY_SID, sid);
        args.putString(STATION_TYPE, type);
        args.putBoolean(KEY_IS_CHINA, isChina);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            mType = args.getString(STATION_TYPE);
            mSid = args.getString(KEY_SID);
            mIsChina = args.getBoolean(KEY_IS_CHINA, false);
        }

        // Built after the arguments are read so the request carries this sid and type; without
        // arguments both are null and mIsChina stays false.
        mRequestData = new TravelPlanStationListData(getActivity(), mSid, mType);
        mRequestData.registerDataChangedListener(this);
        mAdapter = new TravelPlanStationAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_traffic_station, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (AutoLoadMoreListView) view.findViewById(R.id.lv_plan_travel_station);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);

        // The adapter is attached before the first request so that results delivered to
        // DataStatusChanged have a list to show.
        mListView.setAdapter(mAdapter);
        requestData();

        mListView.setOnLoadMoreListener(new AutoLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadmore() {
                // Neither cancels nor resets the page, so each call continues from the paging
                // position the request object already holds.
                mRequestData.requestData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mData stays null until the first non-empty success, and a position may point
                // past it, for example at a footer row.
                if(null == getActivity() || null == mData || mData.size() <= position){
                    return;
                }
                TravelPlanStationList.TravelPlanStation travelPlanStation = mData.get(position);
                String xid = travelPlanStation.xid;
                // The xid goes in the second argument for map-sourced stations and in the third
                // for the other source; a station of neither kind opens nothing.
                if (travelPlanStation.isBaiduMapData()) {
                    PoiDetailActivity.startPoiActivity(getActivity(), xid, null, null, mIsChina);
                } else if(travelPlanStation.isLvyouData()){
                    PoiDetailActivity.startPoiActivity(getActivity(), null, xid, null, mIsChina);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mRequestData) {
            // Unregistering before cancelling keeps a late result from reaching a destroyed
            // fragment.
            mRequestData.unregisterDataChangedListener(this);
            mRequestData.cancelCurrentTask();
        }
    }

    /**
     * 请求数据结果
     */
    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int type, int result) {
        // Results can arrive after the fragment has been detached, when views and strings are no
        // longer usable.
        if (null == getActivity()) {
            return;
        }

        switch (type) {
        case LvyouData.DATA_SUCCESS:
            // 成功
            List<TravelPlanStationList.TravelPlanStation> data = mRequestData.getData();
            // An empty or null page leaves the earlier list and adapter contents in place.
            if (null != data && data.size() > 0) {
                mData = data;
                mAdapter.setData(mData);
            }

            requestSuccess();
            // Always true in this branch, because the case has already matched DATA_SUCCESS.
            boolean type2 = (type == LvyouData.DATA_SUCCESS);
            // 状态改变的时候，更新一下listview的footer
            mListView.loadMoreComplete(type2);

            // Runs after loadMoreComplete, so the footer first resets and then switches to its end
            // state.
            if (mRequestData.isDataEnd()) {
                mListView.reachDataEnd();
            }
            if (null != mHandler) {
                // Sent after every successful load, whether or not the page had items.
                mHandler.sendEmptyMessage(3);
            }
            break;
        case LvyouData.DATA_NET_ERROR:
            // 失败
            if (mAdapter.getCount() > 0) {
                type2 = (type == LvyouData.DATA_NET_ERROR);
                // 状态改变的时候，更新一下listview的footer
                mListView.loadMoreComplete(type2);
                // 失败
                DialogUtils.showToast(getActivity(), getString(R.string.common_defalut_error_text));
            } else {
                mFriendlyTipsLayout.showTipByResult(result);
            }

            break;
        }
    }

    @Override
    public void reLoad() {
        showLoading(true);
        // Resets paging to the first page, but unlike requestData it does not cancel a task
        // already in flight.
        mRequestData.setPn(0);
        mRequestData.requestData();
    }

    // -------------------------private method------------------
    private void requestSuccess() {
        showLoading(false);

        // Checked through the adapter, so a success that returns no rows on first load shows the
        // empty tip instead of a blank list.
        if (mAdapter.getCount() <= 0) {
            showEmpty(true, R.string.view_empty);
        }
    }

    private void requestData() {
        showLoading(true);
        // Cancelling first stops an earlier in-flight task from delivering results on top of the
        // new one.
        mRequestData.cancelCurrentTask();
        mRequestData.requestData();
    }

    private void showLoading(boolean isLoading) {
        mFriendlyTipsLayout.showLoading(isLoading);
    }

    /**
     * Reuses the failed-load tip with a custom string; when the tip is shown, the list is hidden,
     * and the reverse.
     */
    private void showEmpty(boolean flag, int stringId) {
        if (flag) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
            mFriendlyTipsLayout.setText(stringId);
        } else {
            mFriendlyTipsLayout.hideTip();
        }

        mListView.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds station rows and keeps the selected stations keyed by xid.
     */
    private class TravelPlanStationAdapter extends BaseAdapter {

        private List<TravelPlanStationList.TravelPlanStation> mData;
        private LayoutInflater mInflater;
        // 已选集合
        private ConcurrentHashMap<String, Object> mSelectedItem = new ConcurrentHashMap<String, Object>();

        public TravelPlanStationAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public List<TravelPlanStationList.TravelPlanStation> getData() {
            return mData;
        }

        public void setData(List<TravelPlanStationList.TravelPlanStation> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null != mData ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            if (null == rowView) {
                rowView = mInflater.inflate(R.layout.adapter_travel_plan_station, parent, false);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.nameTv = (TextView) rowView.findViewById(R.id.name);
                viewHolder.descTv = (TextView) rowView.findViewById(R.id.desc);
                viewHolder.selectedRellayout = (RelativeLayout) rowView.findViewById(R.id.layout_select);
                rowView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) rowView.getTag();
            // Needs a non-null list; getCount returns 0 while mData is null, so no row is bound
            // then.
            final TravelPlanStationList.TravelPlanStation travelPlanStation = mData.get(position);
            if (null != travelPlanStation) {
                String sid = travelPlanStation.xid;
                holder.nameTv.setText(travelPlanStation.name);
                holder.descTv.setText(travelPlanStation.desc);
                // Recycled rows can carry an old state, so the selected flag is recomputed from
                // the map on every bind.
                holder.selectedRellayout.setSelected(isSelected(sid));
            }

            // 点击选择
            holder.selectedRellayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isSelected(travelPlanStation.xid)) {
                        // 已选取消
                        v.setSelected(false);
                        setSelected(travelPlanStation.xid, travelPlanStation, false);
                    } else {
                        // 点击统计
                        String ztCategoryId = null;
                        // Type 1 and type 2 each get their own event label; any other value sends
                        // the event with a null label.
                        if (1 == SafeUtils.safeString2int(mType)) {
                            // 添加机场次数
                            ztCategoryId = "添加机场次数";
                        } else if (2 == SafeUtils.safeString2int(mType)) {
                            // 添加火车站次数
                            ztCategoryId = "添加火车站次数";
                        }
                        StatisticsV5Helper.onEvent("adjust_plan_page", ztCategoryId);
                        // 选中
                        v.setSelected(true);
                        // 添加已选
                        setSelected(travelPlanStation.xid, travelPlanStation, true);
                    }
                }
            });
            return rowView;
        }

        // 设置已选项
        public void setSelected(String sid, Object object, boolean flag) {
            // A blank xid or a null station changes nothing and sends no message.
            if (TextUtils.isEmpty(sid) || null == object || null == mSelectedItem) {
                return;
            }

            // obj is the station itself; what is 1 when it is added and 2 when it is removed.
            Message message = new Message();
            message.obj = object;
            if (flag) {
                DialogUtils.showToast(getActivity(), "添加成功");
                mSelectedItem.remove(sid);
                // Removing before putting means a repeated add for the same xid leaves a single
                // entry holding the latest station.
                mSelectedItem.put(sid, object);
                message.what = 1;
            } else {
                DialogUtils.showToast(getActivity(), "移除成功");
                mSelectedItem.remove(sid);
                message.what = 2;
            }
            // The toasts above are shown even when no handler is set.
            if (null != mHandler) {
                mHandler.sendMessage(message);
            }
        }

        private boolean isSelected(String sid) {
            // Parsed as (non-empty sid and non-null map) ? containsKey : false, so a blank xid
            // never counts as selected.
            return !TextUtils.isEmpty(sid) && null != mSelectedItem ? mSelectedItem.containsKey(sid) : false;
        }

        /**
         * Cached in the row's tag so that recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextView nameTv;
            public TextView descTv;
            public RelativeLayout selectedRellayout;
        }
    }
}
