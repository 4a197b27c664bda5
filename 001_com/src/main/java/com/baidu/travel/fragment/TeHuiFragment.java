/*
 * Shows a paged list of deals for one sid, fetched through a TeHuiData object that onCreate builds
 * with coordinates from LocationUtil and then listens to. The list field, its adapter and the
 * responses share one backing list: page 0 results replace it, later pages append, and each
 * further page moves the offset on by 15. More data is loaded either by scrolling to the end or by
 * tapping the footer, and both depend on onGetDataSuccess having found that items remain. A sort
 * filter appears once a response carries sort options, and changing it clears the list and
 * refetches from offset 0.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TeHuiData;
import com.baidu.travel.model.WrapTehuiVo;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.ui.adapter.TehuiAdapter;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.List;

public class TeHuiFragment extends Fragment implements LvyouData.DataChangedListener, ReLoadListener {

	private static final String TAG = "FragmentTeHui";

	public static final String SORT_TYPE = "default";

	private String mSid;

	List<WrapTehuiVo.TehuiVo> mTehuiVoList;

	private ListView mTehuiLv;

	TehuiAdapter mTehuiAdapter;

	FilterWidget mFilterWidget;

	LoadMoreFooter mFooter;

	/**
	 * Filter selection last applied; it is put back on the widget when a change is rejected for
	 * lack of network.
	 */
	List<FilterTag> mLastTags = null;

	/**
	 * Offset of the last page that loaded successfully; requestMoreData asks for this plus 15.
	 */
	private int mCurrentPn = 0;

	/**
	 * True while the footer is offered, that is, while the last response reported more items than
	 * its offset plus 15; scroll loading only runs while it holds.
	 */
	boolean mHasMoreData = false;

	TeHuiData mRequestData;

	FriendlyTipsLayout mFriendlyTipsLayout;

	/**
	 * The sid goes in the arguments bundle so onCreate can read it back, including when the system
	 * recreates the fragment.
	 */
	public static TeHuiFragment newInstance(String sid) {
		Bundle bundle = new Bundle();
		bundle.putString("sid", sid);
		TeHuiFragment fragment = new TeHuiFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			mSid = bundle.getString("sid");
		}
		final LocalSceneInfo info = LocationUtil.getInstance().getLocaSceneInfo();
		// Without location info the request is built with 0 for both coordinates; note that
		// TeHuiData takes longitude before latitude.
		double lat = 0;
		double lng = 0;
		if (info != null) {
			lat = info.Latitude;
			lng = info.Longitude;
		}
		mRequestData = new TeHuiData(BaiduTravelApp.getInstance(), mSid, lng, lat);
		mRequestData.registerDataChangedListener(this);
		if (null == mTehuiVoList) {
			mTehuiVoList = new ArrayList<WrapTehuiVo.TehuiVo>();
		}
		// The adapter wraps this same list object, so the later clear and addAll calls on
		// mTehuiVoList change what it shows once notifyDataSetChanged runs.
		mTehuiAdapter = new TehuiAdapter(getActivity(), mTehuiVoList);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mTehuiLv was bound in onViewCreated, which runs before this method, so the setup here
		// depends on that order.
		mFooter = new LoadMoreFooter(getActivity());
		mTehuiLv.setOnScrollListener(mListScrollListener);
		mFooter.showFooter(false);
		mFooter.setLoading(false);
		requestData();
		mTehuiLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() != null) {
					// A tap opens the item's url in a web view only when the network check passes
					// and the url is non-empty.
					if (!DialogUtils.checkNetWorkWithToast()) {
						return;
					}
					WrapTehuiVo.TehuiVo data = mTehuiVoList.get(position);
					if (data != null && !SafeUtils.safeStringEmpty(data.url)) {
						WebViewActivity.start(getActivity(), data.url, null);
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tehui, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTehuiLv = (ListView)view.findViewById(R.id.lv_tehui);
		mFilterWidget = (FilterWidget)view.findViewById(R.id.tag_view);
		mFriendlyTipsLayout = (FriendlyTipsLayout)view.findViewById(R.id.friendly_tips_layout);
		mFriendlyTipsLayout.setReloadListener(this);

		// Kept hidden until a successful response includes a non-empty sort list.
		mFilterWidget.setVisibility(View.GONE);

		ImageButton ibBack = (ImageButton)view.findViewById(R.id.ibtnBack);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	private final OnFilterListener mOnFilterListener = new OnFilterListener() {

		@Override
		public void onFilterTabClick(FilterTag tag) {
		}

		@Override
		public void onFilterTagClick(FilterTagItem item) {
		}

		@Override
		public void onFilterChange(List<FilterTag> tags) {
			if(getActivity() != null) {
				if (!DialogUtils.checkNetWorkWithToast()) {
					mFilterWidget.setSelected(mLastTags);
					return;
				}
				// The sort type is the first item of the first tag, and its mData must be a
				// String; if any level is missing, the sort type already set on mRequestData stays
				// in effect.
				if (tags != null && tags.size() > 0){
					FilterTag tag = tags.get(0);
					if (tag != null && tag.mTags != null && tag.mTags.size() > 0) {
						FilterTagItem item = tag.mTags.get(0);
						if (item != null && item.mData != null) {
							String sortType = (String)item.mData;
							mRequestData.setSortType(sortType);
						}
					}
				}
				// Resets to an empty list at offset 0, so the next success replaces the content
				// under the new sort instead of appending to it.
				mLastTags = tags;
				mFooter.setLoading(false);
				mFooter.showFooter(false);
				mTehuiVoList.clear();
				mTehuiAdapter.notifyDataSetChanged();
				mRequestData.setPn(0);
				requestData();
			}
		}
	};

	final AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
				// if reach the end of the list
				if (mFooter != null) {
					// The extra checks keep a second request from starting while the footer or the
					// full-page tip is already loading.
					if (mHasMoreData && !mFooter.isLoading() && NetClient.isNetworkConnected() && !mFriendlyTipsLayout.isLoading()) {
						if (getActivity() != null) {
							requestMoreData();
						}
					}
				}
			}
		}
	};

	final View.OnClickListener mGetMoreDataListener= new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mFooter.isShown() && !mFooter.isLoading() && !mFriendlyTipsLayout.isLoading()) {
				requestMoreData();
			}
		}
	};

	final void requestData() {
		showLoading(true);
		// The offset used is whatever was last set on mRequestData, so callers that want a full
		// reload set it to 0 first.
		mRequestData.cancelCurrentTask();
		mRequestData.requestData();
	}

	/**
	 * Skipped while a request is running. Offsets step by 15 from the last successful page: 0,
	 * then 15, then 30.
	 */
	final void requestMoreData() {
		if(!mRequestData.isDataRequesting()) {
			mRequestData.cancelCurrentTask();
			mRequestData.setPn(mCurrentPn + 15);
			mRequestData.requestData();
			mFooter.setLoading(true);
		}
	}

	private void showLoading(boolean isLoading){
		if(mFriendlyTipsLayout != null){
			mFriendlyTipsLayout.showLoading(isLoading);
		}
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int errCode) {
		if(getActivity() != null) {
			showLoading(false);
			if(mFooter != null && mFooter.isLoading()){
				mFooter.setLoading(false);
			}
			// Statuses other than success and network error only clear the loading indicators.
			switch( status ){
			case LvyouData.DATA_SUCCESS:
				// The footer and adapter are attached only on the first success, with the footer
				// added before setAdapter as older ListView versions require; after onDestroyView
				// clears the adapter, this runs again for the new view.
				if(mTehuiLv.getAdapter() == null){
					mTehuiLv.addFooterView(mFooter);
					mTehuiLv.setAdapter(mTehuiAdapter);
				}
				final WrapTehuiVo wrapVo = mRequestData.getData();
				// The filter is rebuilt from every successful response that carries sort options.
				if (wrapVo != null && wrapVo.sort_list != null && wrapVo.sort_list.size() > 0) {
					mFilterWidget.setVisibility(View.VISIBLE);
					mFilterWidget.setupData(wrapVo.convertTags());
					mFilterWidget.setFilterListener(mOnFilterListener);
				}
				onGetDataSuccess();
				break;
			case LvyouData.DATA_NET_ERROR:
				onGetDataFail();
				break;
			}
		}
	}

	private void onGetDataSuccess() {
		// Offset 0 means a fresh load, so earlier pages are dropped before the new items are
		// added.
		if(mRequestData.getPn() == 0) {
			mTehuiVoList.clear();
		}

		mCurrentPn = mRequestData.getPn();
		WrapTehuiVo data = mRequestData.getData();
		if(data != null && data.tehui_list != null && data.tehui_list.size() > 0) {
			mTehuiVoList.addAll(data.tehui_list);
		}

		mTehuiAdapter.notifyDataSetChanged();

		// The list gives way to the empty-page tip only when nothing at all is listed, not when a
		// later page comes back empty.
		if(mTehuiVoList.size() == 0) {
			mTehuiLv.setVisibility(View.GONE);
			
			mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, true);
			mFriendlyTipsLayout.setText(R.string.tip_tehui_empty);
		}
		else {
			mTehuiLv.setVisibility(View.VISIBLE);
			if(data != null) {
				// More pages exist when TotalCount exceeds the offset plus 15: with 40 items,
				// offset 15 gives 30 and keeps the footer, while offset 30 gives 45 and hides it.
				showFooter(data.TotalCount <= (mRequestData.getPn() + 15) ? false : true);
			}
		}
	}

	private void onGetDataFail() {
		if(mRequestData.getPn() == 0) {// first request
			// A failed first page replaces the list with a full-page tip chosen by connectivity; a
			// failed later page keeps the loaded items and only shows a toast.
			mTehuiLv.setVisibility(View.GONE);
			if(HttpUtils.isNetworkConnected()) {
				mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
			}
			else {
				mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			}
		}
		else {
			if(DialogUtils.checkNetWorkWithToast()) {
				DialogUtils.showToast(getActivity(), getString(R.string.tip_load_data_failed));
			}
		}
	}

	private void showFooter(boolean show) {
		if(mFooter != null) {
			mFooter.showFooter(show);
			// Keeps the footer's visibility, mHasMoreData and the footer's click handler in step.
			mHasMoreData = show;
			mFooter.setOnClickListener(mHasMoreData ? mGetMoreDataListener : null);
		}
	}

	@Override
	public void reLoad() {
		if(DialogUtils.checkNetWorkWithToast()) {
			// A reload always restarts from offset 0 and is skipped without network.
			mRequestData.setPn(0);
			requestData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the adapter and footer lets the first success after the view is recreated
		// attach them to the new ListView.
		mTehuiLv.setAdapter(null);
		mTehuiLv.removeFooterView(mFooter);
		mFooter.setLoading(false);
		mTehuiLv = null;
	}

	/**
	 * Returns true when it used the back press to collapse an expanded filter widget; false leaves
	 * the press unhandled.
	 */
	public boolean onBackPressed() {
		boolean backHandled = false;
		if (null != mFilterWidget && !mFilterWidget.isCollapsed()) {
			mFilterWidget.collapse();
			backHandled = true;
		}
		return backHandled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The data object lives as long as the fragment, so its listener is dropped and its task
		// cancelled only here.
		if (mRequestData != null) {
			mRequestData.unregisterDataChangedListener(this);
			mRequestData.cancelCurrentTask();
		}
	}


}
