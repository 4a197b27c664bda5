/*
 * Shows a list of routes for one scene id and opens a detail screen when a route is tapped. The
 * arguments are read in onCreate and the views are found in onViewCreated. onActivityCreated then
 * wires the adapter and a RouteListData request and starts loading. Results come back through
 * DataStatusChanged, which hands off to either the success path or the failure path, and both hide
 * the loading indicator. Reload requests from the tips layout restart the same request, and
 * onDestroy cancels and detaches it.
 */
package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.RouteDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.RouteListData;
import com.baidu.travel.model.RouteList;
import com.baidu.travel.model.RouteList.Route;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.RouteListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;

import java.util.ArrayList;

public class RouteListFragment extends Fragment implements View.OnClickListener , DataChangedListener, ReLoadListener{
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private ListView mListView;
	private RouteListData mDataRequest = null;
	private RouteListAdapter mAdapter;
	String mSid = "";
	/**
	 * This is the same list instance handed to the adapter, so appending to it and calling
	 * notifyDataSetChanged is all the adapter needs.
	 */
	ArrayList<Route> mRoutes;
    /**
     * Updated on every successful callback from the request's data target, and forwarded to the
     * detail screen on each click.
     */
    boolean mIsLoadOnline = false;
	boolean mIsChina;
	private ArrayList<String> mUrls;
	
	/**
	 * Uses the row id as an index into mRoutes, then forwards the route together with the scene
	 * id, china flag and online flag as intent extras.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(getActivity()==null) return;
			if (id < 0 || id > mRoutes.size()) return; 
			Route route = mRoutes.get((int)id);
			Intent intent = new Intent();
			intent.setClass(getActivity(), RouteDetailActivity.class);
			intent.putExtra("loadonline", mIsLoadOnline);
			intent.putExtra("intent_route_detail_data", route);
			intent.putExtra("scene_parent_id", mSid);
			intent.putExtra("ischina", mIsChina);
			RouteListFragment.this.startActivity(intent);
		}
	};

	/**
	 * The china flag is always written as true here, so instances built through this factory
	 * always have mIsChina true.
	 */
	public static RouteListFragment newInstance(final String sid) {
		Bundle bundle = new Bundle();
		bundle.putString("sid", sid);
		bundle.putBoolean("is_china", true);
		RouteListFragment fragment = new RouteListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// If "sid" is absent, Bundle.getString returns null, which replaces the empty-string
			// default.
			mSid = bundle.getString("sid");
			mIsChina = bundle.getBoolean("is_china");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(2130968826,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFriendlyTipsLayout = (FriendlyTipsLayout)view.findViewById(R.id.friendlyTipsLayout);
		mFriendlyTipsLayout.setReloadListener(this);

		mListView = (ListView)view.findViewById(2131624949);
		mListView.setSelector(android.R.color.transparent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Built here rather than in onViewCreated because the adapter needs getActivity() and
		// mListView, and both are available at this point.
		mRoutes = new ArrayList<Route>();
		
		mAdapter = new RouteListAdapter(getActivity(), mRoutes);
		mListView.setAdapter(mAdapter);
		
		mDataRequest = new RouteListData(getActivity(), mSid);
		// The listener is registered before requestData so the result callback has a receiver.
		mDataRequest.registerDataChangedListener(this);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		// The loading state is turned off again in either getDataFail or getDataSuccess.
		mFriendlyTipsLayout.showLoading(true);
		mDataRequest.requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsHelper.onEvent("V2_route_page","线路列表页面PV");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling and unregistering stops a late result from reaching a destroyed fragment, and
		// nulling the field makes reLoad build a fresh request.
		if (mDataRequest != null) {
			mDataRequest.cancelCurrentTask();
			mDataRequest.unregisterDataChangedListener(this);
			mDataRequest = null;
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int errorcode) {
			// The callback can arrive after detachment, and both getString and the toasts need an
			// attached activity.
			if (getActivity() == null) {
				return;
			}

			// A null task or any status other than success goes to the failure path with the
			// reported error code.
			if (task == null || status != LvyouData.DATA_SUCCESS) {
				getDataFail(errorcode);
				return;
			}
			RouteList data = mDataRequest.getData();
			// data target 1 means the data was loaded online
			mIsLoadOnline = mDataRequest.getDataTarget() == 1;
			if (data != null) {
				getDataSuccess(data);
			} else {
				getDataFail(errorcode);
			}
	}
	
	/**
	 * Hides loading, shows the error toast only when the network check returns true, then lets the
	 * tips layout choose its message from the error code.
	 */
	private void getDataFail(int errorCode){
		mFriendlyTipsLayout.showLoading(false);
		if (DialogUtils.checkNetWorkWithToast()) {
			DialogUtils.showToast(getString(2131690252));
		}
		mFriendlyTipsLayout.showTipByResult(errorCode);

	}

	private void getDataSuccess(RouteList data){
		mFriendlyTipsLayout.showLoading(false);
		// A null payload, a null list or a zero-size list all count as empty, which gives a toast
		// and the empty-page tip instead of rows.
		if(data.data == null || data.data.list== null || data.data.list.size() == 0){
			DialogUtils.showToast(getString(2131689855));
			mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE,true);
		}else{	
			// Appends to whatever is already in the list rather than replacing it.
			mRoutes.addAll(data.data.list);
			mAdapter.notifyDataSetChanged();
			  mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void reLoad() {
		if (getActivity() == null) {
			return;
		}
		// Rebuilds the request when onDestroy has cleared it, so a reload never calls through a
		// null reference.
		if (mDataRequest == null) {
			mDataRequest = new RouteListData(getActivity(), mSid);
			mDataRequest.registerDataChangedListener(this);
		}
		mFriendlyTipsLayout.showLoading(true);
		mDataRequest.requestData();
	}
	
}
