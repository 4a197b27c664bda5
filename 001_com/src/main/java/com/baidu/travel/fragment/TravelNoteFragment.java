/*
 * Shows a paged list of one user's travel notes, with a header row, a load-more footer and a
 * FriendlyTipsLayout for loading, empty and error states. getInstance stores the user id and self
 * flag as arguments, and onActivityCreated attaches the adapter and sends the first request once.
 * requestData replaces mUserNoteData with a new request for offset pn and registers this fragment;
 * DataStatusChanged then routes to fillData, which merges results into mData, or to
 * onRequestError. Scrolling to the last row clicks the footer, whose onClick asks for the next
 * offset, until fillData finds the total reached and drops the footer.
 */
package com.baidu.travel.fragment;

import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE;
import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.UserNoteData;
import com.baidu.travel.model.UserListData;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.adapter.TravelNoteListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.RefreshController;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

public class TravelNoteFragment extends Fragment implements OnClickListener,
		OnItemClickListener, DataChangedListener {

	private static final String KEY_UID = "key_uid";
	private static final String KEY_SELF = "key_self";

	public static TravelNoteFragment getInstance(Context context, String uid,
			boolean self) {
		TravelNoteFragment fragment = new TravelNoteFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_UID, uid);
		bundle.putBoolean(KEY_SELF, self);
		fragment.setArguments(bundle);

		return fragment;
	}

	private String mUid;
	private boolean mSelf;
	private ArrayList<UserListData> mData;
	private UserNoteData mUserNoteData;
	TravelNoteListAdapter mAdapter;
	/**
	 * Whether the footer belongs in the list; it turns false once fillData sees no more notes,
	 * after which onCreateView no longer adds it.
	 */
	private boolean mHasFooter = true;
	private View mTipsHeader;// header
	/**
	 * Footer views are inflated once and kept across view recreation; onDestroyView detaches the
	 * footer so the next ListView can take it.
	 */
	View mListFooter;
	private static final String TAG = "UserNoteFragment";
	View mLoadingTip;
	View mLoadingOngonig;
	/**
	 * Remembered tip states, used by onActivityCreated to show the empty or error tip again when
	 * the view is rebuilt with no data.
	 */
	private boolean mIsShowEmpty = false;
	private boolean mIsShowErrorView = false;
	ListView mList;
	/**
	 * Guards the initial request, so a rebuilt view reuses mData instead of fetching again.
	 */
	private boolean mIsFirstLoaded = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mUid = getArguments().getString(KEY_UID);
			mSelf = getArguments().getBoolean(KEY_SELF, false);
		}

		if (mData == null) {
			mData = new ArrayList<UserListData>();
		}

		StatisticsV4Helper.onEvent(getActivity(), "v4_travel_home",
				"我的游记浏览量");
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh is posted to the main looper, so it runs after onResume returns; the adapter
		// is null only before onActivityCreated has run.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Unlike release, this also cancels the running request.
	 */
	public void cleanFragment() {
		if (mUserNoteData != null) {
			mUserNoteData.unregisterDataChangedListener(this);
			mUserNoteData.cancelCurrentTask();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_usernote, null);
		mList = (ListView) view.findViewById(R.id.lv_usernote);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.fl_tips);
		mFriendlyTipsLayout.setReloadListener(new ReLoadListener() {

			@Override
			public void reLoad() {
				// Reload starts at offset 0, so fillData replaces the list rather than appending.
				requestData(0);
			}
		});

		if (mListFooter == null) {
			mListFooter = inflater.inflate(R.layout.listview_bottom, null);
			mLoadingTip = mListFooter.findViewById(R.id.loading_tip);
			mLoadingOngonig = mListFooter.findViewById(R.id.loading_ongoing);
		}
		mListFooter.setOnClickListener(this);
		if (mHasFooter) {
			mList.addFooterView(mListFooter);
		}

		mTipsHeader = inflater.inflate(R.layout.layout_travel_note_header,
				mList, false);
		mList.addHeaderView(mTipsHeader);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mAdapter == null) {
			mAdapter = new TravelNoteListAdapter(getActivity(), mData);
		}
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mList.setOnScrollListener(mListScrollListener);
		if (mData.size() == 0) {
			if (mIsShowEmpty) {
				checkEmptyView();
			} else if (mIsShowErrorView) {
				checkErrorView();
			}
		}
		if (mIsFirstLoaded) {
			mIsFirstLoaded = false;
			requestData(0);
		}
	}

	public boolean isGetDataFail() {
		return mIsShowErrorView;
	}

	/** Stops listening to the pending request, so its result no longer reaches this list. */
	public void release() {
		if (mUserNoteData != null) {
			mUserNoteData.unregisterDataChangedListener(this);
		}
	}

	/** The user whose notes the next request asks for. */
	public void setUserId(String uid) {
		mUid = uid;
		// Also written into the arguments, which onCreate reads, so the id survives the fragment
		// being recreated.
		if (getArguments() != null) {
			getArguments().putString(KEY_UID, uid);
		}
	}

	final void requestData(int pn) {
		// Detach from the previous request first, so a late result from it cannot reach fillData
		// and mix into this page.
		if (mUserNoteData != null) {
			mUserNoteData.unregisterDataChangedListener(this);
		}

		// Page size is 10 and pn is the offset; mUserNoteData must be assigned before showLoading,
		// since isLoadMore reads its pn.
		mUserNoteData = new UserNoteData(getActivity(), mUid,
				10, pn, mSelf);
		showLoading(true, isLoadMore());
		mUserNoteData.registerDataChangedListener(this);
		mUserNoteData.forceRequest(1);
	}

	private boolean isLoadMore() {
		// Any offset above 0 is a load-more request, whose loading state shows in the footer
		// rather than in the full-page tip.
		return mUserNoteData.getPn() > 0;
	}

	@Override
	public void onDestroyView() {
		if (mList != null) {
			mList.setAdapter(null);
			mList.removeFooterView(mListFooter);
		}
		super.onDestroyView();
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int data) {
		// Loading is hidden on both outcomes before the result is handled.
		showLoading(false, isLoadMore());
		if (status == LvyouData.DATA_SUCCESS) {
			fillData();
		} else {
			onRequestError(task);
		}

	}

	private void onRequestError(RequestTask task) {
		// For a failed task whose target is 1, forceRequest(3) is issued on the same data object
		// when nothing has been loaded yet, and a toast is shown; any other failure switches to
		// the full error tip.
		if (task != null && task.getRequestTarget() == 1) {
			if (mData.size() == 0) {
				mUserNoteData.forceRequest(3);
			}
			showGetDataFailToast();
		} else {
			mIsShowErrorView = true;
			checkErrorView();
		}
	}

	private void showLoading(boolean show, boolean isLoadMore) {
		if (mListFooter != null) {
			if (isLoadMore) {
				mLoadingOngonig.setVisibility(show?View.VISIBLE:View.GONE);
				mLoadingTip.setVisibility(show?View.GONE:View.VISIBLE);
			} else {
				mFriendlyTipsLayout.showLoading(show);
			}
		}
	}

	/**
	 * True while the footer spinner is showing, that is, while a load-more request is running.
	 */
	public boolean isLoading() {
		return mLoadingOngonig != null
				&& mLoadingOngonig.getVisibility() == View.VISIBLE;
	}

	private FriendlyTipsLayout mFriendlyTipsLayout;

	private void fillData() {
		// Offset 0 means a fresh load, so old rows are dropped before merging.
		if (mUserNoteData.getPn() == 0) {
			mData.clear();
		}
		RefreshController.addDataWithoutDuplicate(mUserNoteData.getList(), mData);
		mAdapter.notifyDataSetChanged();
		LogUtil.d(TAG, "data size = " + mData.size());
		// More notes remain while the total exceeds offset plus getRn(); with a total of 25 and
		// getRn() 10, offset 0 keeps the footer (25 > 10) and offset 19 removes it (25 ≤ 29).
		if (mUserNoteData.getTotal() > (mUserNoteData.getPn() + mUserNoteData
				.getRn())) {
			mHasFooter = true;
		} else {
			mHasFooter = false;
		}
		if (mData.size() != 0) {
			mIsShowEmpty = false;
		} else {
			mIsShowEmpty = true;
		}

		if (mList != null) {
			if (!mHasFooter) {
				mList.removeFooterView(mListFooter);
			} else {
				// The tip must be visible for the scroll listener to trigger the next load.
				mLoadingTip.setVisibility(View.VISIBLE);
			}
		}
		checkEmptyView();
	}

	private void checkEmptyView() {
		// 没有数据的时候显示
		if (getActivity() != null) {
			if (mIsShowEmpty) {
				mFriendlyTipsLayout.showTip(TIP_EMPTY_PAGE, "暂无游记"
						+ (mSelf ? "\n写游记留下美好旅行记忆" : ""));
				mList.setVisibility(View.GONE);
			} else {
				mList.setVisibility(View.VISIBLE);
				mFriendlyTipsLayout.hideTip();
			}
		}
	}

	private void checkErrorView() {
		// 没有数据的时候显示
		if (getActivity() != null) {
			mFriendlyTipsLayout.showTip(TIP_LOAD_DATA_FAILED, true);
			mList.setVisibility(View.GONE);
		}
	}

	private OnScrollListener mListScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires when the last row is on screen; onScroll repeats while scrolling, so requiring
			// a hidden spinner and a visible tip keeps it to one load at a time.
			if (totalItemCount > 0
					&& (firstVisibleItem + visibleItemCount) == totalItemCount) {
				if (mLoadingTip != null && mLoadingOngonig != null) {
					if (mList != null && mList.getFooterViewsCount() != 0) {
						if (mListFooter != null) {
							if (NetClient.isNetworkConnected()
									&& mLoadingOngonig.getVisibility() != View.VISIBLE
									&& mLoadingTip.getVisibility() == View.VISIBLE) {
								mListFooter.performClick();
							}
						}

					}
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			boolean isNetworkConnected = NetClient.isNetworkConnected(activity);
			if (isNetworkConnected) {
				// The next offset is one below the number of loaded notes: with 10 loaded, the
				// request uses pn 9.
				requestData(mData.size() - 1);
			} else {
				DialogUtils
						.showToast(R.string.comment_text_content_network_exception);

			}
		}
	}

	private void showGetDataFailToast() {
		if (getActivity() != null) {
			boolean isNetworkConnected = NetClient
					.isNetworkConnected(getActivity());
			int contentId = isNetworkConnected ? R.string.toast_data_fail
					: R.string.comment_text_content_network_exception;
			DialogUtils.showToast(contentId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mData != null && mData.size() != 0) {
			// Header and footer rows report id -1 from the list's header-wrapping adapter, so the
			// range check skips them and the id is used as an index into mData.
			if (id >= 0 && id < mData.size()) {
				UserListData data = mData.get((int) id);
                Bundle bundle = new Bundle();
                bundle.putString("nid", data.id);
                bundle.putString("nsource", mSelf?"myself":"otherself");
                bundle.putString("cover_pic", data.coverUrl);
                Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

				if(mSelf){
					StatisticsHelper.onEvent("V2_user", "游记TAB中内容点击量");
				}
			}
		}
	}

	/**
	 * Sets the author picture on every loaded note and redraws; an empty value is ignored.
	 */
	public void modifyUserPic(String userPic) {
		if (mData != null && !SafeUtils.safeStringEmpty(userPic)) {
			for (UserListData data : mData) {
				data.authorPic = userPic;
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
