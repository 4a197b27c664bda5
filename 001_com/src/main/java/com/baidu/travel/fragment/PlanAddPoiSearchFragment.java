/*
 * Shows point-of-interest suggestions or search results that can be added to a plan, and opens the
 * matching scene or detail screen when one is tapped. The "type" and sid arguments build a
 * SearchHelper, whose SearchRequestData this fragment listens to from onCreate until onDestroy.
 * The host calls onSearchTextChanged, which clears the list and, for non-empty text, starts a
 * request and remembers its id. DataStatusChanged accepts only the callback for that id, tells the
 * SearchActivity host that loading ended, and routes to the success or failure handler. Touches on
 * the list and the empty views feed a GestureDetector so that a downward drag closes the soft
 * keyboard.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SearchRequestData;
import com.baidu.travel.manager.SearchHelper;
import com.baidu.travel.model.PoiSug;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.adapter.PlanAddPoiSugAdapter;
import com.baidu.travel.util.HttpUtils;

import java.util.List;

/**
 * Registered as its own gesture, touch, item-click and data listener, so every callback below runs
 * on this one instance and shares its fields.
 */
public class PlanAddPoiSearchFragment extends Fragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener, AdapterView.OnItemClickListener,DataChangedListener {
	public static final String TAG = PlanAddPoiSearchFragment.class.getSimpleName();

	private GestureDetector mDetector;

	private ListView mListView;
	private Button mSearchEmpty;
	private int mType;
	private String mSid = null;

	private PlanAddPoiSugAdapter mPoiSugAdapter;
	private SearchHelper mSearchHelper;
	private SearchRequestData mSearchRequestData;
	/**
	 * Id of the latest request; callbacks carrying any other id are ignored as stale.
	 */
	private long mRequestId;

	private static final String KEY_SID = "key_sid";
	/**
	 * True for a full search and false for as-you-type suggestions; only search mode shows empty
	 * or error messages.
	 */
	private boolean mIsSearch = false;
	private String mSearchText;

	
	public static PlanAddPoiSearchFragment newInstance(Activity activity,
			String sid, int type) {
		PlanAddPoiSearchFragment frag = new PlanAddPoiSearchFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString(KEY_SID, sid);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			mType = args.getInt("type");
			mSid = args.getString(KEY_SID);
		}
		// SearchHelper is built after the arguments are read, so mType and mSid must be set by
		// this point; without arguments it gets type 0 and a null sid.
		mSearchHelper = new SearchHelper(mType,mSid);
		mSearchRequestData = mSearchHelper.getSearchRequestData();
		mSearchRequestData.registerDataChangedListener(this);
		
		// Gesture callbacks come back to this fragment; only onScroll acts on them.
		mDetector = new GestureDetector(BaiduTravelApp.getContext(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_plan_add_search_result,
				container, false);
	}

	@Override
	public void onDestroy() {
		if (mSearchRequestData != null) {
			// Cancelling first stops a late result from reaching a fragment that is being torn
			// down.
			mSearchRequestData.cancelCurrentTask();
			mSearchRequestData.unregisterDataChangedListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter from the list that is being destroyed, since the adapter outlives
		// the view and is reattached on the next success.
		mListView.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setBackgroundColor(BaiduTravelApp.getContext().getResources().getColor(R.color.nine_eg_content_bg));
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(this);
		mSearchEmpty = (Button) view.findViewById(R.id.empty);
		mSearchEmpty.setOnTouchListener(this);
		
		View mEmptyView = view.findViewById(R.id.empty_view);
		mEmptyView.setOnTouchListener(this);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, so onSearchTextChanged and onRequestSuccess may only run
		// after this point.
		mPoiSugAdapter = new PlanAddPoiSugAdapter(getActivity(), mType);
		

	}

	
	/**
	 * Resets the list and the message on every call, then sends a request only for non-empty text;
	 * the request id is saved for DataStatusChanged to match.
	 */
	public void onSearchTextChanged(String searchText,boolean isSearch){
		
		mIsSearch = isSearch;
		mSearchText = searchText;
		
		showSearchEmptyView(-1, false);
		mPoiSugAdapter.clear();
		mPoiSugAdapter.setIsResult(mIsSearch);
		mPoiSugAdapter.notifyDataSetChanged();
		
		if(TextUtils.isEmpty(mSearchText))
			return;
		PerformanceTest.start("search");

		
		mSearchRequestData.setSearchText(mSearchText);
		mSearchRequestData.setSearchType(mIsSearch);
		mRequestId = mSearchRequestData.requestData();

	}
	


	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// The row id is used as the adapter index.
		PoiSugItem suggestion = (PoiSugItem) mPoiSugAdapter.getItem((int)id);
		if (suggestion != null && getActivity() != null) {
			switch (mType) {
			case SearchHelper.SEARCH_TYPE_PLAN_EDIT_POI_SCENE:
				gotoSceneOverview(getActivity(), suggestion.sid,
						suggestion.parent_sid, suggestion.sname,
						suggestion.scene_layer);
				break;

			case SearchHelper.SEARCH_TYPE_PLAN_EDIT_POI_HOTEL:
			case SearchHelper.SEARCH_TYPE_PLAN_EDIT_POI_CATE:
				PoiDetailActivity.startPoiActivity(
						getActivity(),
						suggestion.puid, null,
						suggestion.parent_sid,
						(suggestion.is_china == 1));
				break;

			default:
				break;
			}
		}

	}

	private void gotoSceneOverview(Context context, String sid,
			String parent_sid, String sname, String scene_layer) {
		// A missing or non-numeric scene_layer makes Integer.valueOf throw, so layer stays 0.
		int layer = 0;

		try {
			layer = Integer.valueOf(scene_layer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SceneOverviewActivity.toNewActivity(context, sid, parent_sid, sname,
				0, layer);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mDetector.onTouchEvent(event);
		// Returning false lets the list and the buttons still handle the same touch.
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	
		if(e1==null || e2 == null)
			return false;
		// A gesture that has moved more sideways than vertically is ignored.
		if(Math.abs(distanceY) < Math.abs(distanceX)){//horizontal scroll
			return false;
		}
			
		// Compares the current point with where the gesture began: for a start at y=100 and a
		// current y=160 the finger has moved down, so the keyboard is closed; the cast assumes a
		// SearchActivity host.
		if(e2.getY()>e1.getY()){//slide down
			SearchActivity activity = (SearchActivity)getActivity();
			if(activity!=null){
				activity.onCloseInputMethod();
			}
		}
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	public void onRequestSuccess() {

		PoiSug data = mSearchRequestData.getData();
		
		if (data.data != null) {
			List<PoiSugItem> list = data.data.suglist;
			if (list != null && list.size() > 0) {
				String text = mSearchText;
				// Checked again because the text may have been cleared after the request left, and
				// results for cleared text must not be shown.
				if (text == null || text.length() == 0)
					return;
				showSearchEmptyView(-1, false);
				mPoiSugAdapter.addAll(list);
				// The adapter is attached only once a non-empty list arrives.
				mListView.setAdapter(mPoiSugAdapter);

			} else {

				if (mSearchText != null && mSearchText.length() > 0
						&& mIsSearch) {
					showSearchEmptyView(R.string.poi_empty_search, true);
				}
			}
		}

	}

	/**
	 * An empty label hides the message; redId is read only when show is true, so callers pass -1
	 * to hide it.
	 */
	private void showSearchEmptyView(int redId, boolean show) {
		
		if(show){
			mSearchEmpty.setText(redId);
			
		}else{
			mSearchEmpty.setText("");
		}

	}

	public void onRequestFailed() {
		if (mIsSearch) {
			// The message depends on connectivity: with a network the server request failed, and
			// without one the network message is shown.
			if (HttpUtils.isNetworkConnected())
				showSearchEmptyView(R.string.get_info_failure, true);
			else
				showSearchEmptyView(R.string.net_fail, true);

		}
	
	}

	@Override
	public void DataStatusChanged(RequestTask task, int flag, int errno) {
		
		if (getActivity() != null && task != null
				&& task.getRequestId() == mRequestId) {
			((SearchActivity) getActivity()).onLoadingDataFinished();
			// Flags other than success and network error only end the loading state.
			switch (flag) {
			case LvyouData.DATA_SUCCESS:
				onRequestSuccess();
				break;
			case LvyouData.DATA_NET_ERROR:
				onRequestFailed();
				break;
			default:
				break;
			}
		}
	
	}
}
