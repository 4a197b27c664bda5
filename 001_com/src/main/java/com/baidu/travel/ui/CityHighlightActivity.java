/*
 * Shows a scene's highlights as a list. onCreate reads the scene id and parent id from the intent,
 * shows a loading tip and asks a CityHighlightData loader for data, which answers through
 * DataStatusChanged. On success the list gets at most six items plus a summary header. On failure
 * the tips layout shows a retry tip, and its reLoad callback repeats the request. Tapping a row
 * with a usable scene id opens SceneOverviewActivity, and onDestroy cancels the pending request
 * and unregisters the listener.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.CityHighlightData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.CityHighlight;
import com.baidu.travel.model.CityHighlight.HighlightItem;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CityHighlightActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, DataChangedListener, ReLoadListener {

    private ListView mListView;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    private CityHighlightData mCityHighlightData;
    private String mSid;
    private String mParentId;

    private CityHighlight mData;

    private View mHeaderView;
    private TextView mSummaryView;
    /**
     * Shared by every list row through the adapter's activity reference: a stub cover shows while
     * loading, images are scaled exactly to the view, and results are cached in memory and on
     * disc.
     */
    DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cover_101_1)
    .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTest.start("city highlight");
        setContentView(R.layout.city_highlight_activity);

        mListView = (ListView) findViewById(android.R.id.list);
        mFriendlyTipsLayout = ((FriendlyTipsLayout) findViewById(R.id.common_friendly_tips_layout));
        mFriendlyTipsLayout.setReloadListener(this);

        // Header and footer are added here, before any adapter is set, because the list only gets
        // its adapter after data arrives.
        initHeaderAndFooter(mListView);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSid = getIntent().getStringExtra("keysceneid");
        mParentId = getIntent().getStringExtra("scene_parent_id");

        // With no scene id nothing is requested, so no loading tip appears and the list stays
        // empty.
        if (!TextUtils.isEmpty(mSid)) {

            if (mCityHighlightData == null) {
                mCityHighlightData = new CityHighlightData(this, mSid, mParentId);
            }

            // The listener must be registered before requestData so the result is not missed;
            // onDestroy undoes it.
            mCityHighlightData.registerDataChangedListener(this);
            showLoading(true);
            mCityHighlightData.requestData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        if (mCityHighlightData != null) {
            mCityHighlightData.cancelCurrentTask();
            mCityHighlightData.unregisterDataChangedListener(this);
        }
        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int errno) {
        showLoading(false);
        if (task != null && status == LvyouData.DATA_SUCCESS) {
            mData = mCityHighlightData.getData();
            if(mData != null  && mData.highlight_list != null){
                // Keeps only the first six highlights, copied into a new list instead of a subList
                // view. For example, ten items become items 0 to 5.
                if (mData.highlight_list.size() > 6) {
                    mData.highlight_list = new ArrayList<HighlightItem>(mData.highlight_list.subList(0, 6));
                }
                mListView.setAdapter(new CityHightListAdapter(this, mData.highlight_list));
            }
            
            if (mData!= null && !TextUtils.isEmpty(mData.desc)) {
                mSummaryView.setText(mData.desc);
            } else {
                // With no description the header would be blank, so it is removed from the list.
                mListView.removeHeaderView(mHeaderView);
            }
        } else {
            // A load error tip is shown only when errno is not 20485 and the network is up.
            // Otherwise the user gets a toast and the no-network tip.
            if (errno != 20485 &&  HttpUtils.isNetworkConnected()) {
                mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            } else {
                DialogUtils.showToast(getString(R.string.lvyou_network_not_connected), false);
                mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            }
        }
        
        PerformanceTest.stop("city highlight");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header view, so they are shifted back. For example, with the
        // header present, position 1 is highlight 0. Header taps give -1 and the footer index
        // equals size, and both fail the range check.
        int actPosition = position - mListView.getHeaderViewsCount();
        if (actPosition >= 0 && actPosition < mData.highlight_list.size()) {
            HighlightItem item = mData.highlight_list.get(actPosition);

            // Rows whose scene id is empty or "0" open nothing. The adapter uses the same test to
            // hide their scene label and layer.
            if (!TextUtils.isEmpty(item.sid) && !"0".equals(item.sid)) {
                Intent intent = new Intent(this, SceneOverviewActivity.class);
                intent.putExtra("sid", item.sid);
                // The current scene becomes the parent of the opened one.
                intent.putExtra("scene_parent_id", mSid);
                intent.putExtra("sname", item.sname);
                startActivity(intent);
            }
        }
    }

    private void initHeaderAndFooter(ListView listView) {
        // Inflated against the list for layout params but not attached; addHeaderView attaches it.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.city_highlight_header_layout, listView, false);
        mSummaryView = (TextView) mHeaderView.findViewById(R.id.highlight_summary_tv);
        View footer = LayoutInflater.from(this).inflate(R.layout.common_list_end_layout, listView, false);

        // The footer is added as not selectable, so it yields no item clicks and no divider.
        listView.addFooterView(footer, null, false);
        listView.setFooterDividersEnabled(false);
        listView.addHeaderView(mHeaderView);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(this);
    }

    private void showLoading(boolean show) {
        if (mFriendlyTipsLayout != null) {
            if (show) {
                mFriendlyTipsLayout.showTip(TIP.TIP_LOADING);
            } else {
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    @Override
    public void reLoad() {
        showLoading(true);
        mCityHighlightData.requestData();
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every recycle.
     */
    static class ViewHolder {
        final CityHighlightActivity activity;
        public TextView mTitleView;
        public TextView mContentView;
        public ImageView mCoverView;
        public TextView mSceneView;
        public View mLayerView;

        ViewHolder(CityHighlightActivity act) {
            activity = act;
        }
    }

    static class CityHightListAdapter extends ArrayAdapter<HighlightItem> {

        final CityHighlightActivity activity;

        public CityHightListAdapter(CityHighlightActivity act, List objects) {
            // Passes -1 as the layout resource because getView inflates its own row layout.
            super(act, -1, objects);
            activity = act;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Only new rows are inflated and tagged. A recycled convertView already carries its
            // holder, which is read back below.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.city_highlight_item_layout, null);
                ViewHolder holder = new ViewHolder(activity);
                holder.mTitleView = (TextView) view.findViewById(R.id.highlight_title_tv);
                holder.mContentView = (TextView) view.findViewById(2131624182);
                holder.mCoverView = (ImageView) view.findViewById(R.id.highlight_cover_iv);
                holder.mSceneView = (TextView) view
                        .findViewById(R.id.highlight_sname_tv);
                holder.mLayerView = view
                        .findViewById(R.id.highlight_layer_view);
                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();

            HighlightItem item = getItem(position);

            holder.mTitleView.setText(item.title);
            holder.mContentView.setText(item.desc);
            holder.mSceneView.setText(item.sname);
            
            // With no picture URL no image load is started for this row.
            if (!TextUtils.isEmpty(item.pic_url)) {
                ImageUtils.displayImage(item.pic_url, holder.mCoverView, activity.mImageOptions, 0);
            }
            
            // The scene label and layer are shown only for items onItemClick can open.
            if (!TextUtils.isEmpty(item.sid) && !"0".equals(item.sid)) {
                holder.mSceneView.setVisibility(View.VISIBLE);
                holder.mLayerView.setVisibility(View.VISIBLE);
            } else {
                holder.mSceneView.setVisibility(View.GONE);
                holder.mLayerView.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
