/*
 * Loads scene suggestions for a query taken from the fragment arguments and shows them in a list,
 * or shows an error panel when nothing usable comes back. onActivityCreated reads the query and
 * starts a SuggestionListData request. The request's status callback then either feeds
 * refreshSuggestionView or shows the error panel. When first-match selection is on and exactly one
 * suggestion's name equals the query, that scene goes to showSence instead of being listed. The
 * request lives as long as the fragment's view and is released in onDestroyView.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SuggestionListData;
import com.baidu.travel.model.Scene;
import com.baidu.travel.net.response.SceneSugResponse;
import com.baidu.travel.ui.adapter.SearchSuggestionListAdapter;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;

public class SceneSearchFragment extends Fragment {
	
	public static final String Id = "SceneSearchActivity";
	private SearchSuggestionListAdapter mSearchSuggestionAdapter;
	private ListView mSugListView;
	ArrayList<Scene> mSceneSuggestionData;
	SuggestionListData mSugListRequest;
	private String mQueryStr;
	/**
	 * When true, a single exact name match bypasses the list; it comes from the "select" argument
	 * and defaults to true.
	 */
	private boolean mIsSelectFirst = true;
	private RelativeLayout mRlSearchErr;
	private View mRootView;
	private DataChangedListener mDataChangedListener = new DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int oldStatus,
				int errorCode) {
			// The request counts as successful only when the response holds at least one scene, so
			// an empty or missing result falls through to the error panel just like a failure.
			if ((oldStatus == LvyouData.DATA_SUCCESS) && (mSugListRequest != null)
					&& (mSugListRequest.getSugResponse() != null)
					&& (mSugListRequest.getSugResponse().sugScenes != null)
					&& (mSugListRequest.getSugResponse().sugScenes.size() > 0)) {
				refreshSuggestionView(mSugListRequest.getSugResponse());
			} else {
				// One specific error code also gets a "no scene content" toast before the error
				// panel appears.
				if (20485 == errorCode) {
					DialogUtils.showToast(
							getString(R.string.notice_no_scene_content)
							, false);
				}

				showSearchErrView(true);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(Id, "onCreate().."); 
		
		mRootView = inflater.inflate(R.layout.scene_search_acitvity, null);
		View rlBack = mRootView.findViewById(R.id.backView);
		rlBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back control closes the host activity; the null check covers a click
				// arriving after the fragment is detached.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		mSceneSuggestionData = new ArrayList<Scene>();
		mSearchSuggestionAdapter = new SearchSuggestionListAdapter(
				getActivity(), mSceneSuggestionData);
		mSugListView = (ListView) mRootView.findViewById(R.id.sug_list);
		mSugListView.setFocusable(true);
		mSugListView.setAdapter(mSearchSuggestionAdapter);
		mSugListView.setOnItemClickListener(mSugItemListener);
		// Both the list and the error panel start hidden until the first response arrives.
		showSearchErrView(false);
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments no request is made and the screen stays blank.
		if(args != null){
			mQueryStr = args.getString("sname");
			mIsSelectFirst = args.getBoolean("select", true);
			getSearchSuggestionList(mQueryStr);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Detaching the listener and dropping the request keeps a late response from touching the
		// destroyed views; a later getSearchSuggestionList builds a fresh request.
		if (mSugListRequest != null) {
			mSugListRequest.unregisterDataChangedListener(mDataChangedListener);
			mSugListRequest = null;
		}
		// The error panel belongs to the old view, so it is looked up again lazily next time.
		mRlSearchErr = null;
		super.onDestroyView();
	}

	private void getSearchSuggestionList(String keyWord) {
		// The request object and its listener are created once per view and reused for later keywords.
		if (mSugListRequest == null) {
			mSugListRequest = new SuggestionListData(getActivity());
			mSugListRequest.registerDataChangedListener(mDataChangedListener);
		}

		mSugListRequest.setKeyWord(keyWord);
		mSugListRequest.requestData();
	}

	private void showSearchSuggestionList() {
		mSugListView.setVisibility(View.VISIBLE);
	}

	final void refreshSuggestionView(SceneSugResponse sceneSugResponse) {
		showSearchErrView(false);
		// Old results are cleared before deciding, so a direct match leaves the list empty.
		mSceneSuggestionData.clear();
		
		// Example: query "Lake" with suggestions "Lake", "Lake Park" and "Hill" gives count 1, so
		// "Lake" goes to showSence and nothing is listed. With two suggestions named exactly
		// "Lake", count is 2 and all three are listed. Matching is exact and case-sensitive.
		if(mIsSelectFirst){
			int count = 0;
			Scene scene = null;
			for(int i = 0; i < sceneSugResponse.sugScenes.size(); i++){
				Scene tmpScene = sceneSugResponse.sugScenes.get(i);
				if(mQueryStr != null && mQueryStr.equals(tmpScene.name)){
					count += 1;
					scene = tmpScene;
				}
			}
			if (count == 1 && scene != null) {
				showSence(scene);
				return;
			}			
		}
		
		if (sceneSugResponse != null) {
			mSceneSuggestionData.addAll(sceneSugResponse.sugScenes);
		}

		mSearchSuggestionAdapter.notifyDataSetChanged();

		showSearchSuggestionList();
	}

	final void showSearchErrView(boolean showErr) {
		// Looked up lazily because onDestroyView clears the field.
		if (mRlSearchErr == null) {
			mRlSearchErr = ((RelativeLayout) mRootView
					.findViewById(R.id.rl_search_err));
		}

		// The list is hidden in both cases; only showSearchSuggestionList makes it visible again.
		mSugListView.setVisibility(View.GONE);
		mRlSearchErr.setVisibility(showErr ? View.VISIBLE : View.GONE);
	}
	
	final void showSence(Scene scene) {
		String sid = scene.id;
		String sname = scene.name;
		String fid = scene.parentSid;
	}

	private OnItemClickListener mSugItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id is bounds-checked against the backing list before it is used as an index.
			if ((id >= 0) && (id < mSceneSuggestionData.size())) {
				showSence(mSceneSuggestionData.get((int) id));
			}
		}
	};

}
