/*
 * Shows the user's picture albums as a pull-to-refresh list that merges online albums with local
 * drafts. A pull-down or pull-up runs GetPictureAlbumTask in the background, which reads a page
 * from the network or the offline cache, merges it into mOnlineList under LOCK, combines it with
 * drafts, and posts the result to mHandler, whose callbacks copy it into the static mList shown by
 * the adapter. Other screens change the list through the static send*Broadcast helpers, which
 * mDataUpdateBroadcastReceiver handles while the fragment is attached. A change that arrives while
 * the fragment is paused sets mShouldRefresh, and onResume turns that into a refresh.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.GalleryManager;
import com.baidu.travel.manager.GalleryManager.DeleteGalleryTask;
import com.baidu.travel.manager.PictureAlbumListHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.job.GetPictureAlbumListCacheableJob;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.adapter.PictureAlbumMyListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的画册 Fragment
 */
public class PictureAlbumMyListFragment extends Fragment implements View.OnTouchListener,
		AdapterView.OnItemLongClickListener, IUserInfoChangedListener, OnRefreshListener<ListView> {

	/**
	 * Values carried in the update_type extra of ACTION_DATA_UPDATE broadcasts; they must stay
	 * distinct from TYPE_ALBUM_EDIT (0), since the receiver switches on all of them in one switch.
	 */
	private static final int TYPE_UPLOAD_FINISH = 1, TYPE_ALBUM_CREATE = 2,
							 TYPE_UPLOAD_ERROR = 3, TYPE_UPLOAD_ONLINE = 4, TYPE_DELETE_ALBUM = 5,
							 TYPE_ALBUM_FAVORITE = 6, TYPE_ALBUM_UNFAVORITE = 7, TYPE_ALBUM_RECOMMEND = 8;

	/**
	 * Guards mOnlineList, which the background task rebuilds in combineDraftAndOnlineList while
	 * UI-thread code reads, clears or edits it.
	 */
	static final Object LOCK = new Object();

	/**
	 * Action and extra keys shared by the send*Broadcast helpers and the receiver; a key changed
	 * on only one side would leave the receiver reading default values.
	 */
	private static final String ACTION_DATA_UPDATE = "action_album_list_data_update",
								INTENT_UPDATE_TYPE = "update_type",
								INTENT_ERROR = "error",
								INTENT_PTID = "ptid",
								INTENT_NEW_PTID = "new_ptid",
								INTENT_NEW_TITLE = "new_title",
								INTENT_NEW_COVER_URL = "new_cover_url",
								INTENT_PICTURE_MODIFIED = "picture_modified",
								INTENT_FAVORITE_ID = "favorite_id",
								INTENT_IS_ADD = "is_add",
								INTENT_RECOMMEND_COUNT = "recommend_count";

	public static final String KEY_GALLERY_CHNAGED = "changed";

	/** 编辑画册 */
	private static final int TYPE_ALBUM_EDIT = 0;

	PullToRefreshListView mListView;
	PictureAlbumMyListAdapter mAdapter;

	/** 顶部登录入口，列表有数据时可见（仅未登录可见） */
	public View mListViewHeader;
	/** 空页面登录入口，列表无数据时可见（仅未登录可见） */
	private View mEmptyView, mEmptyLoginView;

	/** 在线画册列表（不含草稿） */
	ArrayList<PictureAlbumAbstract> mOnlineList;

	public static final int REQUEST_EDIT_GALLERY = 1;
	/**
	 * Static, so the displayed list outlives fragment instances; onActivityCreated creates it only
	 * when null, and the callbacks change it in place with clear and addAll, never reassigning it,
	 * so it stays the object handed to the adapter.
	 */
	public static ArrayList<PictureAlbumAbstract> mList;

	/**
	 * mFragmentVisible is true between onResume and onPause; mShouldRefresh records a refresh
	 * requested while not visible and is consumed by onResume.
	 */
	boolean mFragmentVisible = false, mShouldRefresh = false;
	/**
	 * mFirstTime suppresses the no-permission toast on the first online result; mIsRefresh tells
	 * onLoadOnlineFinish whether the last request was a pull-down (true) or a load-more (false).
	 */
	private boolean mFirstTime = true, mIsRefresh = true;

	/**
	 * mCacheID starts equal to mURL, and checkLoginState sets it to mURL plus mUID when a user id
	 * exists, so each user gets a separate cache key; mUID is the user id the online list was
	 * loaded for.
	 */
	String mURL = RequestHelper.getUrl(95),
		   mCacheID = RequestHelper.getUrl(95),
		   mUID;
	/**
	 * Paging state for the next request: mPn is the start offset, mRn the page size, and mTotal
	 * the server-reported total that decides whether load-more is allowed.
	 */
	int mPn = 0, mRn = 50, mTotal = 0;

	private FriendlyTipsLayout mFriendlyTipsLayout = null;

	DeleteGalleryTask mDeleteGalleryTask = null;

	/**
	 * Bound to the looper of the thread that constructs the fragment; GetPictureAlbumTask posts
	 * its results here so list and adapter changes run on that thread rather than the background
	 * one.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg != null) {
				switch(msg.what) {
					case MSG_LOAD_CACHE_FINISH:
						onLoadCacheFinish((GetPictureAlbumListResponse) msg.obj);
						break;
					case MSG_LOAD_ONLINE_FINISH:
						onLoadOnlineFinish((GetPictureAlbumListResponse) msg.obj);
						break;
					case MSG_UPDATE_DRAFT_ONLY_FINISH:
						onUpdateDraftOnlyFinish((GetPictureAlbumListResponse) msg.obj);
						break;
					case MSG_TASK_FINISH:
						onTaskFinish();
						break;
				}
			}
		}
	};

	/**
	 * Runs after every task, even when a result message came first: it ends the refresh animation
	 * and resets to pull-down mode, undoing the PULL_FROM_END set for load-more, then re-enables
	 * the record button if the activity has one.
	 */
	final void onTaskFinish() {
		if(mListView != null) {
			mListView.onRefreshComplete();
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		ImageView button = getActivity() == null ? null : (ImageView) getActivity().findViewById(R.id.record_btn);
		if(button != null) button.setEnabled(true);
	}

	final void onLoadCacheFinish(GetPictureAlbumListResponse data) {
		ArrayList<PictureAlbumAbstract> list = null;
		if(data != null && data.data != null)
			list = data.data.list;
		// Cached data only seeds an empty mList; rows already present are kept, so a cache read
		// never overwrites a list that is already filled.
		if(list != null) {
			if(mList == null) mList = new ArrayList<PictureAlbumAbstract>();
			if(mList.size() <= 0) mList.addAll(list);
			if(mAdapter != null) mAdapter.notifyDataSetChanged();
		}
	}

	final void onLoadOnlineFinish(GetPictureAlbumListResponse data) {
		if(!Response.isBadResponse(data) && data.data != null) {
			// toInt falls back to -1 on an unparsable total, and the check keeps the old mTotal in
			// that case.
			int total = StringUtils.toInt(data.data.total, -1);
			if(total >= 0) mTotal = total;
		}
		// errno 2 is also what the task builds itself when no user id is set; the toast is skipped
		// on the very first online result.
		if(!mFirstTime && data != null && data.errno == 2) {
			DialogUtils.showToast(R.string.list_no_auth_to_get_updated);
		}
		ArrayList<PictureAlbumAbstract> list = null;
		if(data != null && data.data != null)
			list = data.data.list;
		mFirstTime = false;
		if(list == null) {
			// Shows the no-more toast only for a visible load-more that got no list with the
			// offset at or past the total, e.g. mPn 50 and mTotal 50.
			if(!mIsRefresh && mPn >= mTotal && isVisible())
				// 没有更多了
				DialogUtils.showToast(R.string.list_no_morecontents);
		} else {
			// The merged list replaces mList's contents in place.
			if(mList != null && mAdapter != null) {
				mList.clear();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 只在“本地草稿”模式下使用 */
	final void onUpdateDraftOnlyFinish(GetPictureAlbumListResponse data) {
		ArrayList<PictureAlbumAbstract> list = null;
		if(data != null && data.data != null)
			list = data.data.list;
		// Unlike onLoadOnlineFinish, a null list still clears mList, so the view shows exactly
		// what combine produced.
		if(mList != null && mAdapter != null) {
			mList.clear();
			if(list != null) mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * mHandler dispatches on msg.what alone, so these four codes must stay distinct.
	 */
	private static final int MSG_LOAD_CACHE_FINISH = 0, MSG_LOAD_ONLINE_FINISH = 1,
							 MSG_UPDATE_DRAFT_ONLY_FINISH = 2, MSG_TASK_FINISH = 3;

	/**
	 * Registered in onAttach and unregistered in onDestroy; applies edits from the static senders
	 * directly to mList and mOnlineList, or schedules a refresh.
	 */
	private BroadcastReceiver mDataUpdateBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				// A missing type reads as -1, which matches no case and is ignored.
				int type = intent.getIntExtra(INTENT_UPDATE_TYPE, -1);
				switch(type) {
					case TYPE_ALBUM_EDIT: {
						// 画册编辑
						String ptid = intent.getStringExtra(INTENT_PTID);
						if(!TextUtils.isEmpty(ptid)) {
							String newTitle = intent.getStringExtra(INTENT_NEW_TITLE);
							String newCoverUrl = intent.getStringExtra(INTENT_NEW_COVER_URL);
							boolean pictureModified = intent.getBooleanExtra(INTENT_PICTURE_MODIFIED, false);
							onAlbumEdited(ptid, newTitle, newCoverUrl, pictureModified);
						}
						break;
					}
					case TYPE_UPLOAD_FINISH: {
						// 上传成功
						String ptid = intent.getStringExtra(INTENT_PTID);
						if(!TextUtils.isEmpty(ptid)) {
							onUploadFinished(ptid);
						}
						break;
					}
					case TYPE_UPLOAD_ONLINE: {
						// 设为线上画册
						String ptid = intent.getStringExtra(INTENT_PTID);
						if (!TextUtils.isEmpty(ptid)) {
							String newPtid = intent.getStringExtra(INTENT_NEW_PTID);
							onUploadOnline(ptid, newPtid);
						}
						break;
					}
					case TYPE_UPLOAD_ERROR: {
						int error = intent.getIntExtra(INTENT_ERROR, -1);
						onUploadError(error);
						break;
					}
					case TYPE_ALBUM_CREATE:
						// 增加画册
						onAlbumCreated();
						break;
					case TYPE_DELETE_ALBUM: {
						// 删除画册
						String ptid = intent.getStringExtra(INTENT_PTID);
						// onDeleteAlbum returns at once for a null ptid; the adapter is notified
						// either way.
						onDeleteAlbum(ptid);
						if(mAdapter != null) mAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}

		// Edits the first matching item in mList and in mOnlineList, and an empty title or cover
		// keeps the old value. A visible fragment redraws, or fully refreshes when images changed;
		// otherwise mShouldRefresh is OR-ed with imageChanged, so a title-only edit never clears a
		// refresh that is already pending.
		private void onAlbumEdited(String ptid, String newTitle, String newCoverUrl, boolean imageChanged) {
			if(PictureAlbumMyListFragment.mList != null) {
				for(int i = 0; i < mList.size(); ++i) {
					final PictureAlbumAbstract item = PictureAlbumMyListFragment.mList.get(i);
					if(item != null && SafeUtils.safeEquals(item.ptid, ptid)) {
						if(!TextUtils.isEmpty(newTitle))
							item.title = newTitle;
						if(!TextUtils.isEmpty(newCoverUrl))
							item.cover_url = newCoverUrl;
						break;
					}
				}
			}

			// The background task also rebuilds mOnlineList, so this scan holds LOCK.
			synchronized (LOCK) {
				if(mOnlineList != null) {
					for(int i = 0; i < mOnlineList.size(); ++i) {
						PictureAlbumAbstract item = mOnlineList.get(i);
						if(item != null && SafeUtils.safeEquals(item.ptid, ptid)) {
							if(!TextUtils.isEmpty(newTitle))
								item.title = newTitle;
							if(!TextUtils.isEmpty(newCoverUrl))
								item.cover_url = newCoverUrl;
							break;
						}
					}
				}
			}

			if(mFragmentVisible && mAdapter != null) {
				if(imageChanged) {
					scrollToTopAndRefresh();
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				mShouldRefresh |= imageChanged;
			}
		}

		// Refreshes at once when visible; otherwise the refresh waits for onResume.
		private void onAlbumCreated() {
			if(mFragmentVisible) {
				scrollToTopAndRefresh();
			} else {
				mShouldRefresh = true;
			}
		}

		// -1 is the receiver's default for a missing error extra and shows nothing; 1, 2, 4 and 8
		// each pick a toast, other values show none, and toasts appear only while visible.
		private void onUploadError(int error) {
			if(mFragmentVisible && error != -1) {
				switch(error) {
					case 1:
						DialogUtils.showToast(R.string.error_upload_failed_location_canceled);
						break;
					case 2:
						DialogUtils.showToast(R.string.error_upload_failed_location_failed);
						break;
					case 4:
						DialogUtils.showToast(R.string.error_upload_failed_upload_canceled);
						break;
					case 8:
						DialogUtils.showToast(R.string.error_upload_failed_upload_failed);
						break;
				}
			}
		}

		// Stops the pic_album_publish performance timer, then posts a pull-down refresh to
		// mHandler 500 ms later.
		private void onUploadFinished(String ptid) {
			PerformanceTest.stop("pic_album_publish");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollToTopAndRefresh();
				}
			}, 500);
		}

		// Marks the item with localPtid as online and modified and gives it newPtid when that is
		// non-empty, so later broadcasts that use the new id find it. Only mList is changed here.
		private void onUploadOnline(String localPtid, String newPtid) {
			if (PictureAlbumMyListFragment.mList != null) {
				for (int i = 0; i < PictureAlbumMyListFragment.mList.size(); i++) {
					PictureAlbumAbstract item = PictureAlbumMyListFragment.mList.get(i);
					if (item != null && SafeUtils.safeEquals(item.ptid, localPtid)) {
						if (!TextUtils.isEmpty(newPtid)) {
							item.ptid = newPtid;
						}
						item.state_modified = true;
						item.state_online = true;
						break;
					}
				}
			}

			if (mFragmentVisible && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Scrolls to the top and starts a refresh. setRefreshing calls onRefresh, which branches on
	 * the current mode, so the mode must be PULL_FROM_START beforehand or a load-more would run
	 * instead.
	 */
	final void scrollToTopAndRefresh() {
		if(mListView != null) {
			mListView.scrollTo(0, 0);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setRefreshing();
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * Posted so the login check and refresh run after the current callback returns.
	 */
	private void postRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				checkLoginState();
				scrollToTopAndRefresh();
			}
		});
	}

	@Override
	public void onUserInfoChanged(int type, Bundle extras) {
		// Both login entries are visible only while logged out.
		if(!UserCenterManager.getInstance(getActivity()).isLogin()) {
			mListViewHeader.setVisibility(View.VISIBLE);
			mEmptyLoginView.setVisibility(View.VISIBLE);
		} else {
			mListViewHeader.setVisibility(View.GONE);
			mEmptyLoginView.setVisibility(View.GONE);
		}
		// Refreshes now when visible, otherwise on the next resume.
		if(mFragmentVisible) postRefresh();
		else mShouldRefresh = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pictrue_album_mylist_main, null);
	}

	/**
	 * Builds the list with a fixed header, pull-down-only mode, the empty view, a load-more
	 * trigger at the last item, and two login entries (a list header and an empty-page button)
	 * whose visibility follows the login state.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mEmptyView = view.findViewById(R.id.ll_empty_data_holder);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendlytips);

		// PullToRefreshListView设置
		mListView = (PullToRefreshListView) view.findViewById(R.id.pictrue_mylist);

		// 添加HeaderView
		mListView.getRefreshableView().addHeaderView(View.inflate(
				getActivity(), R.layout.vlistview_header_newversion, null));

		mListView.setOnRefreshListener(this);
		mListView.setMode(Mode.PULL_FROM_START); // 关闭上拉加载更多功能
		mListView.setEmptyView(mEmptyView);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Load-more starts only when idle, when at least one online album is held but
				// fewer than mTotal, and when the network is up. For example, 50 held of 120
				// switches to PULL_FROM_END, so onRefresh requests offset 50; onTaskFinish
				// switches the mode back.
				if(mListView != null && !mListView.isRefreshing()
						&& mOnlineList != null && mOnlineList.size() < mTotal && mOnlineList.size() > 0
						&& HttpUtils.isNetworkConnected()) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					mListView.setRefreshing();
				}
			}
		});

		// 顶部登录入口
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pictrue_album_mylist_top_login_header, null);
		mListViewHeader = headerView.findViewById(R.id.login_entrance);
		mListViewHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!UserCenterManager.getInstance(getActivity()).isLogin()) {
					// 统计
					StatisticsHelper.onEvent("V2_album_action",
							"\u3010\u6211\u7684\u753b\u518c\u3011\u7acb\u5373\u767b\u5f55\u6309\u94ae\u70b9\u51fb\u6570");
					UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity());
				}
			}
		});
		// 添加登录入口
		mListView.getRefreshableView().addHeaderView(headerView);

		// 空页面登录入口
		mEmptyLoginView = view.findViewById(R.id.btn_create_gallery_empty);
		// Same login action as the list header, for the empty page.
		mEmptyLoginView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!UserCenterManager.getInstance(getActivity()).isLogin()) {
					// 统计
					StatisticsHelper.onEvent("V2_album_action",
							"\u3010\u6211\u7684\u753b\u518c\u3011\u7acb\u5373\u767b\u5f55\u6309\u94ae\u70b9\u51fb\u6570");
					UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity());
				}
			}
		});

		// Initial visibility of the login entries; onUserInfoChanged updates it later.
		if(!UserCenterManager.getInstance(getActivity()).isLogin()) {
			mListViewHeader.setVisibility(View.VISIBLE);
			mEmptyLoginView.setVisibility(View.VISIBLE);
		} else {
			mListViewHeader.setVisibility(View.GONE);
			mEmptyLoginView.setVisibility(View.GONE);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	public void onPause() {
		// Cleared here so broadcasts that arrive while paused defer their refresh through
		// mShouldRefresh.
		mFragmentVisible = false;
		super.onPause();
	}

	/**
	 * Creates the shared lists if needed. The first time the adapter is built, an initial refresh
	 * is posted 200 ms later and skipped if the fragment is detached by then; later calls reattach
	 * the kept adapter to the new list view.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		if(mList == null) mList = new ArrayList<PictureAlbumAbstract>();
		synchronized (LOCK) {
			if (mOnlineList == null) {
				mOnlineList = new ArrayList<PictureAlbumAbstract>();
			}
		}
	
		if(mListView != null) {
			if (mAdapter == null) {
				mAdapter = new PictureAlbumMyListAdapter(this, mList);
				mListView.setAdapter(mAdapter);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mListView != null && !isDetached()) {
							mListView.setRefreshing();
						}
					}
				}, 200);
			} else {
				mListView.setAdapter(mAdapter);
			}
			// The adapter also serves as the item click listener.
			mListView.setOnItemClickListener(mAdapter);
			mListView.getRefreshableView().setOnItemLongClickListener(this);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Balanced by removeUserChangedListener in onDestroy.
		UserCenterManager.getInstance(getActivity()).addUserChangedListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Registered on the activity, so onDestroy unregisters it while getActivity() still
		// returns that activity.
		if(mDataUpdateBroadcastReceiver != null && activity != null)
			activity.registerReceiver(mDataUpdateBroadcastReceiver, new IntentFilter(ACTION_DATA_UPDATE));
		super.onAttach(activity);
	}

	public void onDestroy() {
		UserCenterManager.getInstance(getActivity()).removeUserChangedListener(this);
		if(mDataUpdateBroadcastReceiver != null && getActivity() != null)
			getActivity().unregisterReceiver(mDataUpdateBroadcastReceiver);
		// Cancels a deletion still running and drops the reference.
		if(mDeleteGalleryTask != null) {
			mDeleteGalleryTask.cancel(true);
			mDeleteGalleryTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter and drops the view; mAdapter is kept, so onActivityCreated reuses
		// it without another initial refresh.
		if(mListView != null) {
			mListView.setAdapter(null);
			mListView = null;
		}
		super.onDestroyView();
	}

	/**
	 * Consumes a pending refresh; otherwise it only posts a redraw, which picks up changes made to
	 * mList in place while paused.
	 */
	public void onResume() {
		mFragmentVisible = true;
		if(mShouldRefresh) {
			mShouldRefresh = false;
			scrollToTopAndRefresh();
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mAdapter != null) mAdapter.notifyDataSetChanged();
				}
			});
		}
		super.onResume();
	}

	/**
	 * Returns true only when a stored user id equals the current one. Otherwise mOnlineList is
	 * emptied, mUID is updated and mCacheID is recomputed: mURL plus the user id, or mURL alone
	 * when the id is empty.
	 */
	final boolean checkLoginState() {
		boolean loginStateChanged = false;
		if(!TextUtils.isEmpty(mUID) && mUID.equals(UserCenterManager.getUserId(getActivity())))
			loginStateChanged = true;
		else {
			synchronized (LOCK) {
				if(mOnlineList != null) {
					mOnlineList.clear();
				} else {
					mOnlineList = new ArrayList<PictureAlbumAbstract>();
				}
			}
			mUID = UserCenterManager.getUserId(getActivity());

			if(TextUtils.isEmpty(mUID)) mCacheID = mURL;
			else mCacheID = mURL + mUID;
		}
		return loginStateChanged;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

	/**
	 * Runs for both pull directions, always after re-checking the login state so that paging and
	 * the cache key match the current user.
	 */
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		checkLoginState();
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// 以下是下拉刷新处理
			mIsRefresh = true;
			mPn = 0;
			synchronized (LOCK) {
				// A pull-down reloads from offset 0 with a page sized to what is already held,
				// clamped to 50..100; for example, 30 held gives 50, 80 gives 80 and 150 gives
				// 100.
				mRn = mOnlineList == null || mOnlineList.size() < 50 ? 50 : mOnlineList.size();
			}
			if(mRn > 100) mRn = 100;
		} else {
			// 以下是上拉加载更多处理
			mIsRefresh = false;
			synchronized (LOCK) {
				// Load-more continues from the count of online albums held, e.g. 50 held gives mPn
				// 50 and asks for 50 more.
				mPn = mOnlineList == null ? 0 : mOnlineList.size();
			}
			mRn = 50;
		}

		// 上拉或者下拉操作，如果已经处于登录状态，直接读取在线列表数据
		// （上拉或者下拉操作的情况下，草稿列表应该已经合并到在线列表中了，直接访问在线列表就可以了）
		// 如果无网络，则先读取本地合并列表，再显示刷新失败
		if(HttpUtils.isNetworkConnected())
			new PictureAlbumMyListFragment.GetPictureAlbumTask(this, true, false, false)
				.execute();
		else {
			// Offline, with rows already shown, only drafts are re-merged with the held online
			// list; with none shown, the offline cache is read (when a user id is set). The
			// no-network toast follows in both cases.
			if(mList != null && mList.size() > 0)
				new GetPictureAlbumTask(this, false, false, true).execute();
			else new GetPictureAlbumTask(this, false, true, false).execute();
			DialogUtils.showToast(R.string.error_tip_no_network);
		}
	}

	/**
	 * @description 显示等待页
	 * @param show
	 */
	final void showLoading(boolean show) {
		// Does nothing before onViewCreated has found the tips layout.
		if (mFriendlyTipsLayout == null) {
			return;
		}
		mFriendlyTipsLayout.showLoading(show, true, getString(R.string.picture_delete_waiting));
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Treats id as an index into mAdapter; ids outside its range are rejected and the long
		// click is not consumed.
		if(id >= 0 && id < mAdapter.getCount()) {
			final PictureAlbumAbstract item = (PictureAlbumAbstract) mAdapter.getItem((int) id);
			if(item != null) {
				String title = ResUtils.getString(R.string.picture_delete_title);
				String message = BaiduTravelApp.getContext().getString(R.string.picture_delete_content, item.title);
				Dialog dialog = DialogUtils.getQueryDialog(getActivity(), title, message,
						R.string.picture_delete_button, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// Shows the waiting overlay, cancels any earlier delete and starts
								// a new one for a PictureAlbum carrying only the ptid and online
								// flag; DeleteGalleryHandler later hides the overlay and updates
								// the list.
								showLoading(true);
								if (mDeleteGalleryTask != null) {
									mDeleteGalleryTask.cancel(true);
								}
								// 删除画册
								PictureAlbum gallery = new PictureAlbum();
								gallery.ptid = item.ptid;
								gallery.published = item.state_online;
										
								mDeleteGalleryTask = GalleryManager.deleteGallery(gallery,
										new DeleteGalleryHandler(PictureAlbumMyListFragment.this, gallery));
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
							}
						}, false);
				dialog.show();
				// Returning true consumes the long click.
				return true;
			}
		}
		return false;
	}

	/**
	 * Static with an explicit fragment reference. The flags choose the work: updateDraftOnly
	 * merges drafts with the held online list only; otherwise loadCache and loadOnline read the
	 * offline cache, the network or both for the current page. Each result goes through combine
	 * before it is posted to mHandler, and MSG_TASK_FINISH is always posted last.
	 */
	private static class GetPictureAlbumTask extends AsyncTask<Void, Void, Void> {
		private boolean mLoadOnline = false, mLoadCache = false, mUpdateDraftOnly = false;

		final PictureAlbumMyListFragment fragment;

		public GetPictureAlbumTask(PictureAlbumMyListFragment fragment, boolean loadOnline, boolean loadCache, boolean updateDraftOnly) {
			this.fragment = fragment;
			mLoadOnline = loadOnline;
			mLoadCache = loadCache;
			mUpdateDraftOnly = updateDraftOnly;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(mUpdateDraftOnly) {
				fragment.mHandler.obtainMessage(MSG_UPDATE_DRAFT_ONLY_FINISH, combine(null)).sendToTarget();
			} else {
				if(!TextUtils.isEmpty(fragment.mUID)) {
					GetPictureAlbumListCacheableJob getPictureAlbumJob = new GetPictureAlbumListCacheableJob(
							fragment.getActivity(), fragment.mURL, fragment.mCacheID,
							fragment.mPn, fragment.mRn, fragment.mUID, true, fragment.mPn == 0);
					if(mLoadCache) {
						GetPictureAlbumListResponse data = getPictureAlbumJob.getOfflineCache();
						fragment.mHandler.obtainMessage(MSG_LOAD_CACHE_FINISH, combine(data)).sendToTarget();
					}
					if(mLoadOnline) {
						GetPictureAlbumListResponse data = getPictureAlbumJob.run();
						fragment.mHandler.obtainMessage(MSG_LOAD_ONLINE_FINISH, combine(data)).sendToTarget();
					}
				} else {
					// 未登录状态下，仍需要更新本地草稿等信息
					if(mLoadCache) {
						// Without a user id no request is made; an empty response with errno 2
						// still goes through combine so that local drafts appear.
						GetPictureAlbumListResponse data = new GetPictureAlbumListResponse();
						data.errno = 2;
						data.data = new GetPictureAlbumListResponse.PictureAlbumList();
						fragment.mHandler.obtainMessage(MSG_LOAD_CACHE_FINISH, combine(data)).sendToTarget();
					}
					if(mLoadOnline) {
						GetPictureAlbumListResponse data = new GetPictureAlbumListResponse();
						data.errno = 2;
						data.data = new GetPictureAlbumListResponse.PictureAlbumList();
						fragment.mHandler.obtainMessage(MSG_LOAD_ONLINE_FINISH, combine(data)).sendToTarget();
					}
				}
			}
			fragment.mHandler.obtainMessage(MSG_TASK_FINISH).sendToTarget();
			return null;
		}

		/**
		 * Turns a null response into an empty one with errno -1 and fills a missing data object,
		 * so the handlers always receive a list of merged drafts and online albums.
		 */
		private GetPictureAlbumListResponse combine(GetPictureAlbumListResponse data) {
			if(data == null) {
				data = new GetPictureAlbumListResponse();
				data.errno = -1;
				data.data = new GetPictureAlbumListResponse.PictureAlbumList();
			} else if(data.data == null) {
				data.data = new GetPictureAlbumListResponse.PictureAlbumList();
			}

			data.data.list = combineDraftAndOnlineList(data.data.list);

			return data;
		}

		private ArrayList<PictureAlbumAbstract> combineDraftAndOnlineList(ArrayList<PictureAlbumAbstract> onlineList) {
			if(onlineList == null) onlineList = new ArrayList<PictureAlbumAbstract>();
			ArrayList<PictureAlbumAbstract> draftList = PictureAlbumListHelper.getDrafts();
			if(draftList == null) draftList = new ArrayList<PictureAlbumAbstract>();

			// A normal load of the first page (mPn 0) empties mOnlineList before merging, so a
			// pull-down replaces it and a load-more appends; a draft-only update keeps it. The
			// merged online list is stored back, then combined with drafts for display.
			synchronized (LOCK) {
				if(fragment.mOnlineList == null)
					fragment.mOnlineList = new ArrayList<PictureAlbumAbstract>();
				if(fragment.mPn == 0 && !mUpdateDraftOnly) fragment.mOnlineList.clear();
				fragment.mOnlineList = PictureAlbumListHelper.combineOnlineList(
						fragment.mOnlineList, onlineList);
				return PictureAlbumListHelper.combineDraftAndOnlineList(
						fragment.mOnlineList, draftList);
			}
		}
	}

	/**
	 * Each sender does nothing for a null context; otherwise it sends an ACTION_DATA_UPDATE
	 * broadcast that the receiver of each attached instance handles.
	 */
	public static void sendAlbumCreatedBroadcast(Context context) {
		if(context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_CREATE);
			context.sendBroadcast(intent);
		}
	}

	public static void sendUploadErrorBroadcast(Context context, int error) {
		if(context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ERROR);
			intent.putExtra(INTENT_ERROR, error);
			context.sendBroadcast(intent);
		}
	}

	public static void sendAlbumOnlineBroadcast(Context context, String ptid, String newptid) {
		if(context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ONLINE);
			intent.putExtra(INTENT_PTID, ptid);
			intent.putExtra(INTENT_NEW_PTID, newptid);
			context.sendBroadcast(intent);
		}
	}

	public static void sendAlbumPublishedBroadcast(Context context, String ptid) {
		if(context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_FINISH);
			intent.putExtra(INTENT_PTID, ptid);
			context.sendBroadcast(intent);
		}
	}

	public static void sendAlbumEditedBroadcast(Context context,
													  String ptid, String newTitle, String newCoverUrl, boolean pictureModified) {
		if(context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_EDIT);
			intent.putExtra(INTENT_PTID, ptid);
			intent.putExtra(INTENT_NEW_TITLE, newTitle);
			intent.putExtra(INTENT_NEW_COVER_URL, newCoverUrl);
			intent.putExtra(INTENT_PICTURE_MODIFIED, pictureModified);
			context.sendBroadcast(intent);
		}
	}

	public static void sendDeleteAlbumBroadcast(Context context,
                                                        String ptid) {
		if (context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_DELETE_ALBUM);
			intent.putExtra(INTENT_PTID, ptid);
			context.sendBroadcast(intent);
		}
	}

	public static void sendAlbumFavoritedBroadcast(Context context, String ptid, String favoriteId) {
		if (context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_FAVORITE);
			intent.putExtra(INTENT_PTID, ptid);
			intent.putExtra(INTENT_FAVORITE_ID, favoriteId);
			context.sendBroadcast(intent);
		}
	}

	public static void sendAlbumUnFavoritedBroadcast(Context context, String ptid) {
		if (context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_UNFAVORITE);
			intent.putExtra(INTENT_PTID, ptid);
			context.sendBroadcast(intent);
		}
	}

	public static void sendAlbumRecommendedBroadcast(Context context, String ptid, boolean isAdd, int count) {
		if (context != null) {
			Intent intent = new Intent(ACTION_DATA_UPDATE);
			intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_RECOMMEND);
			intent.putExtra(INTENT_PTID, ptid);
			intent.putExtra(INTENT_IS_ADD, isAdd);
			intent.putExtra(INTENT_RECOMMEND_COUNT, count);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Removes the first item with a matching ptid from mList and, under LOCK, from mOnlineList; a
	 * null ptid or no match changes nothing. Callers notify the adapter themselves.
	 */
	final void onDeleteAlbum(String ptid) {
		if (ptid == null) {
			return;
		}

		if (mList != null) {
			int pos = -1;
			for (int i = 0; i < mList.size(); ++i) {
				final PictureAlbumAbstract item = mList.get(i);
				if (item != null && SafeUtils.safeEquals(item.ptid, ptid)) {
					pos = i;
					break;
				}
			}
			if (pos != -1) {
				mList.remove(pos);
			}
		}

		synchronized (LOCK) {
			if (mOnlineList != null) {
				int pos = -1;
				for (int i = 0; i < mOnlineList.size(); ++i) {
					PictureAlbumAbstract item = mOnlineList.get(i);
					if (item != null && SafeUtils.safeEquals(item.ptid, ptid)) {
						pos = i;
						break;
					}
				}
				if (pos != -1) {
					mOnlineList.remove(pos);
				}
			}
		}
	}

}
