/*
 * Shows a paged list of destinations around a city. onViewCreated builds an ArrayAdapter directly
 * over mItems, converts the user's location and asks NearAllRecommendRequestData for the first
 * page. Each DataStatusChanged appends the returned scene_list to mItems and records the server
 * total. onScroll requests the next page once the last row is on screen, no request is in flight
 * and fewer rows are held than the total; mLoading is the only guard against overlapping requests.
 * onDestroyView detaches the listener and cancels the running task, so no callback reaches a dead
 * view.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.NearAllRecommendRequestData;
import com.baidu.travel.model.NearAllRecommend;
import com.baidu.travel.model.NearAllRecommend.SceneListItem;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;

/**
 * 周边全部推荐: the destinations around a city (sid), nearest to the user's location when it is
 * known, page by page through NearAllRecommendRequestData. A row opens the destination's page.
 */
public class NearAllRecommendFragment extends TipsListFragment implements DataChangedListener, ReLoadListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Read from the arguments in onCreate and handed to the request object in onViewCreated; stays
     * null when the fragment was built without arguments.
     */
    private String mSid;
    private NearAllRecommendRequestData mData;
    private ArrayAdapter<SceneListItem> mAdapter;
    /**
     * The adapter's own backing list, so rows added here appear after notifyDataSetChanged. It is
     * only ever appended to, which lets its size double as the offset of the next page.
     */
    private final ArrayList<SceneListItem> mItems = new ArrayList<SceneListItem>();
    /**
     * Total reported by the last successful response. It stays 0 until the first answer, so
     * onScroll cannot start paging before then.
     */
    private int mTotal;
    /**
     * Set by request and cleared by every DataStatusChanged, success or failure, so a failed page
     * does not block later scrolling.
     */
    private boolean mLoading;

    public static NearAllRecommendFragment newInstance(String sid) {
        NearAllRecommendFragment fragment = new NearAllRecommendFragment();
        Bundle args = new Bundle();
        args.putString("sid", sid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing on this page takes back itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSid = getArguments().getString("sid");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.setReloadListener(this);
        // simple_list_item_2 supplies text1 and text2; getView overwrites both on every call
        // because recycled rows keep the previous item's text.
        mAdapter = new ArrayAdapter<SceneListItem>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                SceneListItem item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.sname);
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        StringUtils.isEmpty(item.abs_desc) ? "" : item.abs_desc);
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // The user's position, when known, in the server's coordinates; (0, 0) is left out.
        double lat = LocationUtil.getInstance().getLatitude();
        double lng = LocationUtil.getInstance().getLongitude();
        double x = 0, y = 0;
        // A position within 1e-7 of (0, 0) on both axes counts as unknown, and x and y are then
        // sent as 0. For example, lat 39.9 and lng 116.4 are converted; lat 0 and lng 0 skip the
        // conversion.
        if (Math.abs(lat) > 0.0000001 || Math.abs(lng) > 0.0000001) {
            x = LocationUtil.getX(lat, lng);
            y = LocationUtil.getY(lat, lng);
        }
        mData = new NearAllRecommendRequestData(getActivity(), mSid, x, y);
        mData.registerDataChangedListener(this);
        mTipsLayout.showLoading(true);
        // The first page starts at offset 0; the spinner is shown first and DataStatusChanged
        // hides it again.
        request(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    /**
     * Callers pass 0 for the first page and mItems.size() afterwards, so the value always equals
     * the number of rows already held.
     */
    private void request(int pn) {
        mLoading = true;
        mData.setPn(pn);
        mData.requestData();
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        // mLoading is cleared before the activity check, so a detached fragment still leaves the
        // flag off.
        mLoading = false;
        if (getActivity() == null) {
            return;
        }
        mTipsLayout.showLoading(false);
        NearAllRecommend data = mData.getData();
        // A null payload counts as a failure even when the status reports success.
        if (status == LvyouData.DATA_SUCCESS && data != null) {
            mTotal = data.total;
            if (data.scene_list != null) {
                mItems.addAll(data.scene_list);
            }
            mAdapter.notifyDataSetChanged();
            // The empty page appears only when no rows exist at all, not when a later page comes
            // back empty.
            if (mItems.isEmpty()) {
                mTipsLayout.showEmptyPage();
            }
        } else if (mItems.isEmpty()) {
            if (error == 20485) {
                mTipsLayout.showNetworkError(true);
            } else {
                mTipsLayout.showLoadFailed(true);
            }
        }
    }

    @Override
    public void reLoad() {
        mTipsLayout.showLoading(true);
        // Retries from the number of rows held: 0 when the first page failed, or the offset of the
        // page that failed later.
        request(mItems.size());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page starts after the rows already shown.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mLoading && mItems.size() < mTotal) {
            request(mItems.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes mItems directly.
        SceneListItem item = mItems.get(position);
        // The tapped item's sid, parent_sid and sname go to the destination page; the trailing
        // argument is passed as 0.
        SceneOverviewActivity.toNewActivity(getActivity(), item.sid, item.parent_sid, item.sname, 0);
    }
}
