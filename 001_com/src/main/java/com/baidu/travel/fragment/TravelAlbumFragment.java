/*
 * Shows a paged, pull-to-refresh list of picture albums: either the user's own list, with local
 * drafts, login prompts and a create button, or another user's list. A pull from the start or the
 * end calls onRefresh, which sets mPn and mRn and starts a GetPictureAlbumTask; the task's results
 * come back through MessageHandler to onLoadCacheFinish, onLoadOnlineFinish,
 * onUpdateDraftOnlyFinish and finally onTaskFinish on the handler's thread. mOnlineList holds the
 * server pages loaded so far and is shared with that task under the static LOCK, while mList is
 * the list the adapter displays. Other screens report changes through the static send methods,
 * which DataUpdateReceiver handles; changes that arrive while the fragment is paused wait in
 * mShouldRefresh until onResume.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.dialog.CommonHintDialog;
import com.baidu.travel.manager.GalleryManager;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.ui.adapter.TravelAlbumListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class TravelAlbumFragment extends Fragment implements OnClickListener,
		OnTouchListener, OnItemLongClickListener,
		UserCenterManager.IUserInfoChangedListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * The same action is used by the receiver's filter in onAttach and by every send method; the
	 * extra keys and type values below must match the literals that DataUpdateReceiver reads and
	 * switches on.
	 */
	private static final String ACTION_DATA_UPDATE = "action_album_list_data_update";
	private static final String INTENT_UPDATE_TYPE = "update_type";
	private static final String INTENT_PTID = "ptid";// for edit or upload
	private static final String INTENT_NEW_TITLE = "new_title";
	private static final String INTENT_NEW_COVER_URL = "new_cover_url";
	private static final String INTENT_PICTURE_MODIFIED = "picture_modified";
	private static final String INTENT_NEW_PTID = "new_ptid";// for uploadOnline
	private static final String INTENT_ERROR = "error";
	private static final int TYPE_ALBUM_EDIT = 0;// 编辑画册成功
	private static final int TYPE_UPLOAD_FINISH = 1;// 上传成功
	private static final int TYPE_ALBUM_CREATE = 2;// 创建画册成功
	private static final int TYPE_UPLOAD_ERROR = 3;// 上传失败
	private static final int TYPE_UPLOAD_ONLINE = 4;// 发表画册成功
	private static final int TYPE_DELETE_ALBUM = 5;// 删除画册

	public static final String KEY_UID = "uid";
	public static final String KEY_SELF = "self";

	/**
	 * GetPictureAlbumTask and MessageHandler use these values as bare literals, so all three must
	 * stay in step.
	 */
	private static final int MSG_LOAD_CACHE_FINISH = 0;
	private static final int MSG_LOAD_ONLINE_FINISH = 1;
	private static final int MSG_UPDATE_DRAFT_ONLY_FINISH = 2;
	private static final int MSG_TASK_FINISH = 3;

	/**
	 * True between onResume and onPause; the update paths use it to choose between updating now
	 * and deferring until onResume.
	 */
	boolean mFragmentVisible = false;
	/**
	 * Set while hidden when a reload is needed, and cleared once onResume has started that reload.
	 */
	boolean mShouldRefresh = false;

	/**
	 * Static, so every instance shares it; it guards mOnlineList across the main thread and
	 * GetPictureAlbumTask.
	 */
	static final Object LOCK = new Object();
	
	/**
	 * This is the same instance handed to TravelAlbumListAdapter, so it is cleared and refilled in
	 * place and never replaced.
	 */
	public ArrayList<PictureAlbumAbstract> mList;
	/**
	 * Online pages merged so far; its size gives the load-more offset and, on a top refresh, a
	 * larger page size.
	 */
	ArrayList<PictureAlbumAbstract> mOnlineList;
	TravelAlbumListAdapter mAdapter;
	private View mCreateAlbum;

	PullToRefreshListView mListView;
	
	public View mListViewHeader;
	private View mEmptyLoginView;

	private View mMyEmptyView;
	private View mMyEmptyTips;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	/**
	 * Cleared by the first online result, so the errno 2 toast in onLoadOnlineFinish is skipped on
	 * the first load.
	 */
	private boolean mFirstTime = true; 
	/**
	 * True for a reload from the top and false for a load-more; only a load-more can show the "no
	 * more" toast.
	 */
	private boolean mIsRefresh = true; 
	String mURL = RequestHelper.getUrl(95);
	/**
	 * checkLoginState changes the cache id to the URL plus the current uid, or to the bare URL
	 * when no one is logged in.
	 */
	String mCacheID = RequestHelper
			.getUrl(95);
	String mUID;
	boolean mSelf;

	/**
	 * mPn is the offset sent to the server and mRn the page size: 50 by default, and at most 100
	 * on a top refresh.
	 */
	int mPn = 0, mRn = 50;
	/**
	 * Server-reported album count; a bad or unparseable total keeps the previous value.
	 */
	int mTotal = 0;
	private boolean bEmpty;

	/**
	 * Holds the delete in flight; a new confirm cancels the old one, and onDestroy cancels
	 * whatever is left.
	 */
	GalleryManager.DeleteGalleryTask mDeleteGalleryTask = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * task's messages are handled there.
	 */
	Handler mHandler = new MessageHandler(this);

	private BroadcastReceiver mDataUpdateBroadcastReceiver = new DataUpdateReceiver(
			this);

	/**
	 * Cached rows fill mList only while it is empty, so they never replace rows already shown; a
	 * null list changes nothing.
	 */
	final void onLoadCacheFinish(GetPictureAlbumListResponse response) {
		ArrayList<PictureAlbumAbstract> list = null;
		if (response != null && response.data != null) {
			list = response.data.list;
		}
		if (list == null) {
			// do nothing;
		} else {
			if (mList == null) {
				mList = new ArrayList<PictureAlbumAbstract>();
			}
			if (mList.size() <= 0) {
				mList.addAll(list);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns when the fragment is detached. Otherwise it resets the mode to PULL_FROM_START so a
	 * finished load-more goes back to pull-from-top, and it enables the create button that
	 * onViewCreated disabled. An empty list then shows either the empty-page tip or the
	 * load-failed tip for another user, or the empty tips for the user's own list.
	 */
	final void onTaskFinish() {
		if (getActivity() == null) {
			return;
		}
		showLoading(false);
		if (mListView != null) {
			mListView.onRefreshComplete();
			mListView.setMode(Mode.PULL_FROM_START);
		}
		if (mCreateAlbum != null) {
			mCreateAlbum.setEnabled(true);
		}
		if (!mSelf) {
			if (mList.size() <= 0) {
				if (bEmpty) {
					mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, true);
					mFriendlyTipsLayout.setText(R.string.no_travel_album_other);
				} else {
					mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
				}
			}
		} else {
			if (mList.size() <= 0) {
				mMyEmptyTips.setVisibility(View.VISIBLE);
			}
		}
	}

	final void onLoadOnlineFinish(GetPictureAlbumListResponse response) {
		// Example: a total of "12" sets mTotal to 12, while "abc" parses to -1 and leaves mTotal
		// unchanged.
		if (!Response.isBadResponse(response)) {
			if (response.data != null) {
				int total = StringUtils.toInt(response.data.total, -1);
				if (total >= 0) {
					mTotal = total;
				}
			}
		}
		// bEmpty follows mTotal after this update, so a failed response keeps the verdict of the
		// last good total.
		if (mTotal == 0) {
			bEmpty = true;
		} else {
			bEmpty = false;
		}
		
		if (!mFirstTime) {
			// errno 2 is what GetPictureAlbumTask sets when there is no uid; the toast is skipped
			// on the first result.
			if (response != null && response.errno == 2) {
				DialogUtils.showToast(2131690798);
			}
		}
		
		ArrayList<PictureAlbumAbstract> list = null;
		if (response != null && response.data != null) {
			list = response.data.list;
		}
		
		mFirstTime = false;
		
		if (list == null) {
			// Only a load-more whose offset has reached the total, and only while visible, shows
			// the "no more" toast.
			if (!mIsRefresh && (mPn >= mTotal) && isVisible()) {
				DialogUtils.showToast(R.string.no_more_album);
			}
		} else {
			if (mList == null || mAdapter == null) {
				// do nothing
			} else {
				// The task's list already contains every merged page, so it replaces mList
				// completely instead of being appended.
				mList.clear();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * mList is cleared even when the list is null, so a response without a list empties the view.
	 */
	final void onUpdateDraftOnlyFinish(GetPictureAlbumListResponse response) {
		ArrayList<PictureAlbumAbstract> list = null;
		if (response != null && response.data != null) {
			list = response.data.list;
		}
		if (mList == null || mAdapter == null) {
			// do nothing
		} else {
			mList.clear();
			if (list != null) {
				mList.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The uid and self flag travel in the arguments Bundle, and onCreate reads them back.
	 */
	public static TravelAlbumFragment newInstance(Context context, String uid, boolean self) {
		TravelAlbumFragment fragment = new TravelAlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_UID, uid);
		bundle.putBoolean(KEY_SELF, self);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Reports the pull-to-refresh widget's state; false once the view has been destroyed.
	 */
	public boolean isLoading() {
		return mListView != null && mListView.isRefreshing();
	}

	/** Whether another user's albums failed to load (the list is empty but not known empty). */
	public boolean isLoadFailed() {
		return !mFirstTime && !bEmpty && (mList == null || mList.size() <= 0);
	}

	/** Drops the pending results of the album tasks. */
	public void release() {
		// Removes every queued message and runnable; a task still running will queue new messages
		// after this call.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Also writes the uid into the arguments so that onCreate reads it again if the fragment is
	 * recreated; no reload is started.
	 */
	public void setUserId(String uid) {
		mUID = uid;
		if (getArguments() != null) {
			getArguments().putString(KEY_UID, uid);
		}
	}

	/** A scene's comments changed: the albums are refreshed now, or on the next resume. */
	public void onSceneComment(String poiId, String poiName, String cid) {
		if (mFragmentVisible) {
			postRefresh();
		} else {
			mShouldRefresh = true;
		}
	}

	/**
	 * Posting instead of calling runs the refresh after the current callback returns.
	 */
	private void postRefresh() {
		mHandler.post(new RefreshRunnable(this));
	}

	@Override
	public void onUserInfoChanged(int type, Bundle saveState) {
		// Shows the login prompts when no user is logged in and hides them otherwise.
		if (!UserCenterManager.getInstance(getActivity()).isLogin()) {
			mListViewHeader.setVisibility(View.VISIBLE);
			mEmptyLoginView.setVisibility(View.VISIBLE);
		} else {
			mListViewHeader.setVisibility(View.GONE);
			mEmptyLoginView.setVisibility(View.GONE);
		}
		switch (type) {
		case UserCenterManager.EVENT_LOGOUT:
		case UserCenterManager.EVENT_LOGIN:
		case 6:
			if (mFragmentVisible) {
				postRefresh();
			} else {
				mShouldRefresh = true;
			}
			break;
		}
	}

	/**
	 * Removes the first album with this ptid from mList and, under LOCK, from mOnlineList; a null
	 * ptid is ignored. Callers must notify the adapter themselves.
	 */
	final void onDeleteAlbum(String ptid) {
		if (ptid == null) {
			return;
		}
		if (mList != null) {
			int index = -1;
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				PictureAlbumAbstract paa = mList.get(i);
				if (paa == null) {
					continue;
				}
				if (!SafeUtils.safeEquals(paa.ptid, ptid)) {
					continue;
				}
				index = i;
				break;
			}
			if (index != -1) {
				mList.remove(index);
			}
		}
		synchronized(LOCK) {
			if (mOnlineList != null) {
				int index = -1;
				int size = mOnlineList.size();
				for (int i = 0; i < size; i++) {
					PictureAlbumAbstract paa = mOnlineList.get(i);
					if (paa == null) {
						continue;
					}
					if (!SafeUtils.safeEquals(paa.ptid, ptid)) {
						continue;
					}
					index = i;
					break;
				}
				if (index != -1) {
					mOnlineList.remove(index);
				}
			}
		}
	}

	/**
	 * Each send method returns without sending when the context is null; LocalBroadcastManager
	 * delivers only to receivers inside this app process.
	 */
	public static void sendAlbumCreatedBroadcast(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_CREATE);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendUploadErrorBroadcast(Context context, int error) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ERROR);
		intent.putExtra(INTENT_ERROR, error);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendAlbumOnlineBroadcast(Context context, String ptid,
			String newPtid) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ONLINE);
		intent.putExtra(INTENT_PTID, ptid);
		intent.putExtra(INTENT_NEW_PTID, newPtid);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Sends the upload-finished type, which makes the receiver reload from the top after 500 ms.
	 */
	public static void sendAlbumPublishedBroadcast(Context context, String ptid) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_FINISH);
		intent.putExtra(INTENT_PTID, ptid);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendAlbumEditedBroadcast(Context context, String ptid,
			String newTitle, String newCover, boolean pictureModified) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_EDIT);
		intent.putExtra(INTENT_PTID, ptid);
		intent.putExtra(INTENT_NEW_TITLE, newTitle);
		intent.putExtra(INTENT_NEW_COVER_URL, newCover);
		intent.putExtra(INTENT_PICTURE_MODIFIED, pictureModified);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendDeleteAlbumBroadcast(Context context, String ptid) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_DELETE_ALBUM);
		intent.putExtra(INTENT_PTID, ptid);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * The mode is set to PULL_FROM_START before setRefreshing so that the refresh listener treats
	 * this as a reload from page 0.
	 */
	final void scrollToTopAndRefresh() {
		if (mListView != null) {
			mListView.scrollTo(0, 0);
			mListView.setMode(Mode.PULL_FROM_START);
			mListView.setRefreshing();
			mListView.setMode(Mode.PULL_FROM_START);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_travel_album, null);
	}

	/**
	 * The create button stays disabled until onTaskFinish enables it. The login header and the
	 * empty view are attached only for the user's own list, so another user's empty list shows
	 * through the tips layout.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mMyEmptyView = view.findViewById(R.id.travel_album_empty);
		mMyEmptyTips = view.findViewById(R.id.my_empty_tips);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.travel_loading);
		mFriendlyTipsLayout.setReloadListener(new ReloadListener(this));
		mListView = (PullToRefreshListView) view.findViewById(R.id.travel_list);
		mListView
				.getRefreshableView()
				.addHeaderView(
						View.inflate(getActivity(),
								R.layout.view_travel_spot_list_head, null));
		mListView.setOnRefreshListener(this);
		mListView.setMode(Mode.PULL_FROM_START);
		if (mSelf) {
			mListView.setEmptyView(mMyEmptyView);
		}
		mListView
				.setOnLastItemVisibleListener(new LastItemVisibleListener(this));
		View headerView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.view_discovery_top, null);
		mListViewHeader = headerView
				.findViewById(R.id.discovery_top_login_layout);
		mListViewHeader.setOnClickListener(new LoginClickListener(this));
		if (mSelf) {
			mListView.getRefreshableView().addHeaderView(headerView);
		}
		mEmptyLoginView = view.findViewById(R.id.empty_login);
		mEmptyLoginView.setOnClickListener(new EmptyLoginClickListener(this));
		if (!UserCenterManager.getInstance(getActivity()).isLogin() && mSelf) {
			mListViewHeader.setVisibility(View.VISIBLE);
			mEmptyLoginView.setVisibility(View.VISIBLE);
		} else {
			mListViewHeader.setVisibility(View.GONE);
			mEmptyLoginView.setVisibility(View.GONE);
		}
		mCreateAlbum = view.findViewById(R.id.album_create);
		mCreateAlbum.setEnabled(false);
		mCreateAlbum.setOnClickListener(this);
		if (!mSelf) {
			mCreateAlbum.setVisibility(View.GONE);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPause() {
		// Cleared first, so broadcasts arriving after this point set mShouldRefresh instead of
		// updating the view.
		mFragmentVisible = false;
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (mList == null) {
			mList = new ArrayList<PictureAlbumAbstract>();
		}
		synchronized(LOCK) {
			if (mOnlineList == null) {
				mOnlineList = new ArrayList<PictureAlbumAbstract>();
			}
		}
		if (mListView != null) {
			if (mAdapter == null) {
				mAdapter = new TravelAlbumListAdapter(this, mList, mSelf);
				mListView.setAdapter(mAdapter);
				mHandler.postDelayed(new InitialLoadRunnable(this), 200);
			} else {
				mListView.setAdapter(mAdapter);
			}
			mListView.setOnItemClickListener(mAdapter);
			mListView.getRefreshableView().setOnItemLongClickListener(this);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UserCenterManager.getInstance(getActivity()).addUserChangedListener(
				this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mUID = bundle.getString(KEY_UID);
			mSelf = bundle.getBoolean(KEY_SELF);
		}
		super.onCreate(savedInstanceState);
		StatisticsV4Helper.onEvent(this.getActivity(), "v4_travel_home",
				"我的画册浏览量");
	}

	@Override
	public void onAttach(Activity activity) {
		if (mDataUpdateBroadcastReceiver != null && activity != null) {
			IntentFilter dataUpdateIntentFilter = new IntentFilter(
					ACTION_DATA_UPDATE);
			LocalBroadcastManager.getInstance(activity).registerReceiver(
					mDataUpdateBroadcastReceiver, dataUpdateIntentFilter);
		}
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		UserCenterManager.getInstance(getActivity()).removeUserChangedListener(
				this);
		if (mDataUpdateBroadcastReceiver != null) {
			if (getActivity() != null) {
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
						mDataUpdateBroadcastReceiver);
			}
		}
		if (mDeleteGalleryTask != null) {
			mDeleteGalleryTask.cancel(true);
			mDeleteGalleryTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (mListView != null) {
			mListView.setAdapter(null);
			mListView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		mFragmentVisible = true;
		if (mShouldRefresh) {
			mShouldRefresh = false;
			scrollToTopAndRefresh();
		} else {
			mHandler.post(new NotifyRunnable(this));
		}
		super.onResume();
	}

	/**
	 * When the stored uid is empty or differs from the logged-in user's id, it drops the held
	 * online pages and switches mUID and mCacheID to the current account, then returns false.
	 * Example: stored "a" and current "b" clear the pages, set mCacheID to mURL+"b" and return
	 * false.
	 */
	final boolean checkLoginState() {
		boolean loggedIn = true;
		if (TextUtils.isEmpty(mUID) || !mUID.equals(UserCenterManager.getUserId(getActivity()))) {
			loggedIn = false;
			// update with new account;
			synchronized(LOCK) {
				if (mOnlineList != null) {
					mOnlineList.clear();
				} else {
					mOnlineList = new ArrayList<PictureAlbumAbstract>();
				}
			}
			mUID = UserCenterManager.getUserId(getActivity());
			if (TextUtils.isEmpty(mUID)) {
				mCacheID = mURL;
			} else {
				mCacheID = mURL + mUID;
			}
		}
		return loggedIn;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mSelf) {
			checkLoginState();
		}
		bEmpty = false;
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			mIsRefresh = true;
			mPn = 0;
			synchronized(LOCK) {				
				mRn = 50;
				if (mOnlineList != null && mOnlineList.size() >= mRn) {
					mRn = mOnlineList.size();
				}
			}
			if (mRn > 100) {
				mRn = 100;
			}
		} else {
			mIsRefresh = false;
			synchronized(LOCK) {				
				mPn = mOnlineList == null ? 0 : mOnlineList.size();
			}
			mRn = 50;
		}

		if (HttpUtils.isNetworkConnected()) {
			GetPictureAlbumTask getPictureAlbumTask = new GetPictureAlbumTask(this,true, false,false);
			getPictureAlbumTask.execute();
		} else {
			if (mList != null && mList.size() > 0) {
				GetPictureAlbumTask getPictureAlbumTask = new GetPictureAlbumTask(this,false, false,true);
				getPictureAlbumTask.execute();
			} else {
				boolean loadCache = true;
				if (!mSelf) {
					loadCache = false;
				}
				GetPictureAlbumTask getPictureAlbumTask = new GetPictureAlbumTask(this,false, loadCache,false);
				getPictureAlbumTask.execute();				
			}
			DialogUtils.showToast(R.string.refresh_fail);
		}
	}

	/**
	 * Valid only after onViewCreated has set mFriendlyTipsLayout.
	 */
	final void showLoading(boolean loading) {
		mFriendlyTipsLayout.showLoading(loading);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!mSelf) {
			return false;
		}
		if (id < 0 || id >= mAdapter.getCount()) {
			return false;
		}
		final PictureAlbumAbstract data = (PictureAlbumAbstract) mAdapter
				.getItem((int) id);
		if (data == null) {
			return false;
		}
		final CommonHintDialog deleteDialog = new CommonHintDialog(
				getActivity());
		deleteDialog.setTitleText(getString(R.string.delete_hint_title));
		deleteDialog.setConfirmText(getString(R.string.delete_hint_title));
		String message;
		if (data.isNeedShowDeleteWealthDialog()) {
			message = getString(R.string.delete_hint_need_to_update_wealth_index,
					data.title);
		} else {
			message = getString(R.string.delete_hint_message, data.title);
		}
		deleteDialog.setMessageText(message);
		deleteDialog.setConfirmListener(new DeleteConfirmListener(this, data, deleteDialog));
		deleteDialog.show();
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.album_create:
			GalleryCreateActivity.gotoCreateActivity(getActivity());
			StatisticsHelper.onEvent(getActivity(), "V2_album_action", "我的画册列表-创建按钮点击");
			break;
		}
	}
}
