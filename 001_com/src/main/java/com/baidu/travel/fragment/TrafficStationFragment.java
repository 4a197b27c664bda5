/*
 * Shows a paged list of stations for one sid (the station type argument picks which kind) and lets
 * the user pick stations through TravelPlanStationAdapter. newInstance stores sid, type and the
 * China flag as arguments, and onCreate reads them back to build the request object and the
 * adapter. onViewCreated wires the list and starts the first request. Each result comes back
 * through DataStatusChanged, which updates the list, the tips layout and the optional handler.
 * mType and mHandler are package-visible so the adapter can read the station type and post
 * selection messages; onDestroy unregisters the listener and cancels the pending task.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TravelPlanStationListData;
import com.baidu.travel.model.TravelPlanStationList;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.widget.AutoLoadMoreListView.OnLoadMoreListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;

import java.util.List;

public class TrafficStationFragment extends Fragment implements LvyouData.DataChangedListener,FriendlyTipsLayout.ReLoadListener{
	public static final String STATION_TYPE = "station_type";
	private static final String KEY_SID = "sid";
    private static final String KEY_IS_CHINA = "isChina";

	private static final String KEY_SNAME = "sname";
	
	//机场、火车站(1:机场，2:火车站)
	String mType;
	private String mSid;
    boolean mIsChina;
	TravelPlanStationListData mRequestData;
	private AutoLoadMoreListView mListView;
	private TravelPlanStationAdapter mAdapter;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	List<TravelPlanStationList.TravelPlanStation> mData;
	/**
	 * Set by the host through setHandler. It gets message 3 after each successful load and the
	 * adapter's messages 1 and 2 when a station is added or removed. While it is null, no
	 * notifications are sent.
	 */
	Handler mHandler;
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}

	
	public List<TravelPlanStationList.TravelPlanStation> getData() {
		return mData;
	}

	public void setData(List<TravelPlanStationList.TravelPlanStation> mData) {
		this.mData = mData;
	}
	
	/**
	 * The values go in the argument Bundle so that onCreate can read them again when the system
	 * recreates the fragment.
	 */
	public static TrafficStationFragment  newInstance(String  sid, String stationType, boolean isChina){
		TrafficStationFragment fencingFragment = new TrafficStationFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_SID, sid);
		bundle.putString(STATION_TYPE, stationType);
        bundle.putBoolean(KEY_IS_CHINA, isChina);
		fencingFragment.setArguments(bundle);
		return fencingFragment;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		// Without arguments, mSid and mType stay null and mIsChina stays false, and the request
		// object below is still built with those values.
		if(bundle != null){
            mType = bundle.getString(STATION_TYPE);
            mSid = bundle.getString(KEY_SID);
            mIsChina = bundle.getBoolean(KEY_IS_CHINA, false);
        }

		// The listener is registered before any view exists, so DataStatusChanged must not assume
		// the fragment is still attached; it checks getActivity first.
		mRequestData = new TravelPlanStationListData(getActivity(), mSid, mType);
		mRequestData.registerDataChangedListener(this);
		mAdapter = new TravelPlanStationAdapter(this, getActivity());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.travel_fencing_main, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    mListView = (AutoLoadMoreListView) view.findViewById(R.id.fencing_main_content);
	    mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
	    mListView.setAdapter(mAdapter);
	    requestData();
	    // 加载更多
		mListView.setOnLoadMoreListener(new AutoLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void loadmore() {
				// Unlike requestData() below, no pending task is cancelled and no loading tip is
				// shown. The page position is kept inside mRequestData, and reLoad resets it with
				// setPn(0).
				mRequestData.requestData();
			}

		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Ignores clicks before any data has arrived, and clicks on a position past the
				// end of mData.
				if(getActivity() == null || mData == null || mData.size() <= position) {
				  return;	
				}
				
				TravelPlanStationList.TravelPlanStation travelPlanStation = mData.get(position);
				String poiId= travelPlanStation.xid;
				// The source of the station decides which argument slot gets xid: the second for
				// map data, the third for the other source. A station that matches neither opens
				// nothing.
				if(travelPlanStation.isBaiduMapData()){
					PoiDetailActivity.startPoiActivity(getActivity(), poiId, null , null, mIsChina);
				}else if (travelPlanStation.isLvyouData()) {
					PoiDetailActivity.startPoiActivity(getActivity(), null, poiId , null,
                            mIsChina);
				}
				
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestData != null) {
			mRequestData.unregisterDataChangedListener(this);
			mRequestData.cancelCurrentTask();
		}
	}
	
	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int code) {
		 // Results can arrive after the fragment has been detached. getString and the views would
		 // be unusable then, so the callback is dropped.
		 if(getActivity() == null) {
	        return;
		 }	
		 
		 switch (status) {
        case LvyouData.DATA_SUCCESS:
            List<TravelPlanStationList.TravelPlanStation> result = mRequestData.getData();
            // An empty or null page keeps the previous mData and adapter rows instead of clearing
            // them. requestSuccess then shows the empty tip only when the adapter holds no rows at
            // all.
            if (result != null && result.size() > 0) {
                mData = result;
                mAdapter.setData(mData);
            }
			requestSuccess();
			// Inside this branch the argument is always true.
			mListView.loadMoreComplete(status == LvyouData.DATA_SUCCESS);
			if (mRequestData.isDataEnd()) {
				mListView.reachDataEnd();
			}
			if(mHandler != null){
				// Message 3 tells the host that a load finished.
				mHandler.sendEmptyMessage(3);
			}
            break;
        case LvyouData.DATA_NET_ERROR:
        	 // If rows are already shown, a network error only ends the load-more state and shows
        	 // a toast. If there are no rows, the tips layout shows an error picked by code, and
        	 // its reload path leads to reLoad.
        	 if (mAdapter.getCount() > 0) {
        		mListView.loadMoreComplete(status == LvyouData.DATA_NET_ERROR);
        		DialogUtils.showToast(getString(R.string.network_error_retry));
             } else {
                mFriendlyTipsLayout.showTipByResult(code);
             }
            break;
        default:
            break;
		 }
		
	}
	
	@Override
	public void reLoad() {
		// Restarts from page 0 without cancelling a pending task, which requestData() does.
		showLoading(true);
		mRequestData.setPn(0);
		mRequestData.requestData();
		
	}
	
	private void requestSuccess() {
		showLoading(false);
		if(mAdapter.getCount() <= 0) {
			showEmpty(true, R.string.empty_poi_list);
		}
		
	}
	
	private void requestData() {
		showLoading(true);
		mRequestData.cancelCurrentTask();
		mRequestData.requestData();
	}
	
	private void showLoading(boolean show) {
		mFriendlyTipsLayout.showLoading(show);
	}
	
	/**
	 * The empty state reuses the load-failed tip with custom text and hides the list. Passing
	 * false brings the list back.
	 */
	private void showEmpty(boolean show, int resId) {
		if (show) {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
			mFriendlyTipsLayout.setText(resId);
		} else {
			mFriendlyTipsLayout.hideTip();
		}
		mListView.setVisibility(show ? View.GONE : View.VISIBLE);
	}
}
