/*
 * Shows one user's remarks in a list, with a FriendlyTipsLayout laid over it for the loading,
 * empty and failure tips. Each load releases the previous RemarkListData and builds a fresh one
 * for page 0, so only one request is ever listened to. DataStatusChanged refills the adapter and
 * picks the tip. The views are built in code, and the release in onDestroyView keeps callbacks
 * from reaching a view that is gone.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.RemarkListData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.RemarkList;
import com.baidu.travel.ui.adapter.RemarkListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;

/**
 * The user page's recommend tab: the user's remarks (the first page of RemarkListData), as on
 * TravelRemarkListActivity.
 */
public class RecommendListFragment extends Fragment implements DataChangedListener {
	private String mUid;
	private boolean mSelf;
	private RemarkListData mData;
	private RemarkListAdapter mAdapter;
	private FriendlyTipsLayout mTipsLayout;
	private boolean mLoading;
	private boolean mLoadFailed;

	/**
	 * The values go into the arguments Bundle so they are kept when the fragment is recreated;
	 * onCreate reads them back.
	 */
	public static RecommendListFragment newInstance(Context context, String uid, boolean self) {
		RecommendListFragment fragment = new RecommendListFragment();
		Bundle args = new Bundle();
		args.putString("uid", uid);
		args.putBoolean("self", self);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mUid = getArguments().getString("uid");
			mSelf = getArguments().getBoolean("self");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tips layout is added after the list, so in the FrameLayout it draws on top of the
		// rows.
		FrameLayout root = new FrameLayout(inflater.getContext());
		ListView listView = new ListView(inflater.getContext());
		root.addView(listView);
		mTipsLayout = new FriendlyTipsLayout(inflater.getContext());
		root.addView(mTipsLayout);
		mAdapter = new RemarkListAdapter(getActivity(), UserCenterManager.getUserId(getActivity()));
		listView.setAdapter(mAdapter);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		load();
	}

	@Override
	public void onDestroyView() {
		release();
		super.onDestroyView();
	}

	private void load() {
		// Releasing first unregisters and cancels any earlier request, so a slow old answer cannot
		// overwrite a newer one.
		release();
		mData = new RemarkListData(getActivity(), mUid, mSelf);
		mData.setPn(0);
		mData.registerDataChangedListener(this);
		mLoading = true;
		mTipsLayout.showLoading(true);
		mData.requestData();
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int id) {
		// Both flags are set before the view check, so isLoading and isLoadFailed stay correct
		// even after the view is gone.
		mLoading = false;
		mLoadFailed = status != LvyouData.DATA_SUCCESS;
		if (getActivity() == null || mTipsLayout == null) {
			return;
		}
		mTipsLayout.showLoading(false);
		RemarkList list = status == LvyouData.DATA_SUCCESS ? mData.getList() : null;
		// On failure the adapter keeps its old rows. For example, a failed reload while 5 rows are
		// shown keeps those 5 rows and hides the tip.
		if (list != null && list.list != null) {
			mAdapter.clear();
			mAdapter.addAll(list.list);
			mAdapter.notifyDataSetChanged();
		}
		// An empty adapter shows the failure tip when the last load failed, and the empty-page tip
		// otherwise.
		if (mAdapter.getCount() == 0) {
			mTipsLayout.showTip(mLoadFailed ? TIP.TIP_LOAD_DATA_FAILED : TIP.TIP_EMPTY_PAGE, true);
		} else {
			mTipsLayout.hideTip();
		}
	}

	public boolean isLoading() {
		return mLoading;
	}

	public boolean isLoadFailed() {
		return mLoadFailed;
	}

	/** Stops listening to the remarks and cancels the pending request. */
	public void release() {
		if (mData != null) {
			mData.unregisterDataChangedListener(this);
			mData.cancelCurrentTask();
			mData = null;
		}
		// Cleared even when there was no request, so isLoading reads false after any release.
		mLoading = false;
	}

	/** A scene's comments changed: the shown remarks are loaded again. */
	public void onSceneComment(String poiId, String poiName, String cid) {
		// Does nothing when there is no view or a load is already running; such a change is not
		// loaded afterwards.
		if (getView() != null && !mLoading) {
			load();
		}
	}
}
