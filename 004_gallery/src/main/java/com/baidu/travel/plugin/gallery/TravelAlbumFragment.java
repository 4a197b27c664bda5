/*
 * Shows a user's picture albums in a pull-to-refresh list and, when the list is the signed-in
 * user's own, merges server albums with local drafts. Each refresh or page load runs
 * GetPictureAlbumTask in the background, which posts its results to mHandler so the list, the tips
 * and the create button are updated on the thread that owns the handler; every run ends with
 * MSG_TASK_FINISH. Pages fetched from the server pile up in mOnlineList, guarded by LOCK because
 * both the background task and the main-thread handlers change it. mList is the adapter's list,
 * cleared and refilled from each combined result. Local broadcasts sent through the static send
 * helpers, login changes and confirmed deletions patch both lists in place or start a refresh;
 * while the fragment is paused, the refresh waits in mShouldRefresh.
 */
package com.baidu.travel.plugin.gallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.baidu.travel.dialog.CommonHintDialog;
import com.baidu.travel.fragment.TravelAlbumCreateFragment;
import com.baidu.travel.manager.GalleryManager;
import com.baidu.travel.manager.GalleryManager.DeleteGalleryTask;
import com.baidu.travel.manager.GalleryManager.OnDeleteGallery;
import com.baidu.travel.manager.PictureAlbumListHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.job.GetPictureAlbumListCacheableJob;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout.TIP;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.GalleryCreateActivity;
import com.baidu.travel.ui.adapter.TravelAlbumListAdapter;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The KEY_UID and KEY_SELF arguments, read in onCreate, choose whose albums are loaded. They also
 * decide whether drafts are merged in, long-click deletion is offered, and the login header and
 * create button are shown.
 */
public class TravelAlbumFragment extends Fragment implements OnRefreshListener<ListView>, OnTouchListener,
		OnItemLongClickListener, IUserInfoChangedListener, OnClickListener {

	/**
	 * Argument keys: KEY_UID holds the album owner's user id, and KEY_SELF holds a boolean that
	 * marks the list as the signed-in user's own.
	 */
	public static final String KEY_UID = "uid";
	public static final String KEY_SELF = "self";

	private static final int MSG_LOAD_CACHE_FINISH = 0; // 加载缓存完成
	private static final int MSG_LOAD_ONLINE_FINISH = 1; // 加载网络完成
	private static final int MSG_UPDATE_DRAFT_ONLY_FINISH = 2; // 根据接收到的草稿列表，更新草稿
	private static final int MSG_TASK_FINISH = 3; // 异步请求完成

	/**
	 * Set true in onResume and false in onPause. Broadcast handlers check it to choose between
	 * refreshing now and setting mShouldRefresh, which onResume consumes.
	 */
	private boolean mFragmentVisible = false;
	private boolean mShouldRefresh = false;

	private TravelAlbumListAdapter mAdapter;
	/**
	 * Stays true until the first online result arrives, so the not-logged-in toast is skipped on
	 * that first load.
	 */
	private boolean mFirstTime = true;

	/**
	 * True for a pull-down refresh and false for a load-more. onLoadOnlineFinish uses it to decide
	 * whether to show the "no more" toast.
	 */
	private boolean mIsRefresh = true;
	private boolean mSelf;

	private String mURL = RequestHelper.getUrl(95);
	/**
	 * Starts equal to mURL; checkLoginState appends the current uid to it, so each user gets a
	 * separate cache entry.
	 */
	private String mCacheID = RequestHelper.getUrl(95);

	/**
	 * mPn is the offset passed to the job: 0 for a refresh, or the count of online albums already
	 * loaded for a load-more. mRn is the page size, and mTotal is the last valid total the server
	 * reported.
	 */
	private int mPn = 0;
	private int mRn = 50;
	private int mTotal = 0; 
	private String mUID;

	/**
	 * Set true when the server total is 0 and reset on every refresh. onTaskFinish uses it to
	 * choose the empty-page tip over the load-failed tip for another user's list.
	 */
	private boolean bEmpty; 

	private FriendlyTipsLayout mFriendlyTipsLayout;

	public ArrayList<PictureAlbumAbstract> mList; // 绑定到ListView的Adapter的当前List

	private PullToRefreshListView mListView;
	public View mListViewHeader;
	private View mCreateAlbum;
	private View mEmptyLoginView;

	private View mMyEmptyView, mMyEmptyTips;

	private DeleteGalleryTask mDeleteGalleryTask = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. The
	 * background task posts here so that every list and view change runs on that thread, in the
	 * order the messages were sent.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null)
				switch (msg.what) {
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
				default:
					break;
				}
		}
	};

	/**
	 * Three flags choose the work: recombine drafts only, read the offline cache, and/or fetch
	 * from the network. If both are set, the cache result is posted before the network result.
	 */
	private class GetPictureAlbumTask extends AsyncTask<Void, Void, Void> {

		private boolean mLoadOnline = false;
		private boolean mLoadCache = false;
		private boolean mUpdateDraftOnly = false;

		/**
		 * 初始化GetPictureAlbumTask，构造函数
		 * 
		 * 
		 * @param loadOnline
		 *            , 是否从网络上获取数据
		 */
		public GetPictureAlbumTask(boolean loadOnline, boolean isPreLoadCache, boolean updateDraftOnly) {
			mLoadOnline = loadOnline;
			mLoadCache = isPreLoadCache;
			mUpdateDraftOnly = updateDraftOnly;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Draft-only mode does no I/O. combine(null) builds an errno -1 response whose list is
			// the loaded online pages merged with the current drafts.
			if (mUpdateDraftOnly) {
				mHandler.obtainMessage(MSG_UPDATE_DRAFT_ONLY_FINISH, combine(null)).sendToTarget();
			} else if (!TextUtils.isEmpty(mUID)) {
				// The last argument is true only for the first page, mPn == 0.
				GetPictureAlbumListCacheableJob mListJob = new GetPictureAlbumListCacheableJob(getActivity(), mURL,
						mCacheID, mPn, mRn, mUID, true, mPn == 0);

				if (mLoadCache) {
					GetPictureAlbumListResponse resp = (GetPictureAlbumListResponse) mListJob.getOfflineCache();
					mHandler.obtainMessage(MSG_LOAD_CACHE_FINISH, combine(resp)).sendToTarget();
				}

				if (mLoadOnline) {
					GetPictureAlbumListResponse resp = (GetPictureAlbumListResponse) mListJob.run();
					mHandler.obtainMessage(MSG_LOAD_ONLINE_FINISH, combine(resp)).sendToTarget();
				}
			} else {
				// With no uid there is nothing to fetch, so a synthetic empty response with errno
				// 2 is posted. onLoadOnlineFinish reads errno 2 as "not logged in".
				if (mLoadCache) {
					GetPictureAlbumListResponse emptyResp = new GetPictureAlbumListResponse();
					emptyResp.errno = 2;
					emptyResp.data = new GetPictureAlbumListResponse.PictureAlbumList();
					mHandler.obtainMessage(MSG_LOAD_CACHE_FINISH, combine(emptyResp)).sendToTarget();
				}
				if (mLoadOnline) {
					GetPictureAlbumListResponse emptyResp = new GetPictureAlbumListResponse();
					emptyResp.errno = 2;
					emptyResp.data = new GetPictureAlbumListResponse.PictureAlbumList();
					mHandler.obtainMessage(MSG_LOAD_ONLINE_FINISH, combine(emptyResp)).sendToTarget();
				}
			}

			// Sent after the load messages, so onTaskFinish runs after mList has already been
			// updated by them.
			mHandler.obtainMessage(MSG_TASK_FINISH).sendToTarget();

			return null;
		}

		/**
		 * Replaces a null response with an errno -1 one and a null data with an empty one, so the
		 * handlers can always read resp.data. The returned list is the merged draft-and-online
		 * list, not the raw page.
		 */
		private GetPictureAlbumListResponse combine(GetPictureAlbumListResponse resp) {
			if (resp == null) {
				resp = new GetPictureAlbumListResponse();
				resp.errno = -1;
				resp.data = new GetPictureAlbumListResponse.PictureAlbumList();
			} else if (resp.data == null) {
				resp.data = new GetPictureAlbumListResponse.PictureAlbumList();
			}
			resp.data.list = combineDraftAndOnlineList(resp.data.list);
			return resp;
		}

		private ArrayList<PictureAlbumAbstract> combineDraftAndOnlineList(ArrayList<PictureAlbumAbstract> onlineList) {
			if (onlineList == null) {
				onlineList = new ArrayList<PictureAlbumAbstract>();
			}
			ArrayList<PictureAlbumAbstract> draftList = PictureAlbumListHelper.getDrafts();
			if (draftList == null) {
				draftList = new ArrayList<PictureAlbumAbstract>();
			}

			// mOnlineList is also changed on the main thread by onDeleteAlbum, onAlbumEdited,
			// checkLoginState and onActivityCreated, so the lock is held across clearing, merging
			// and reading it.
			synchronized (LOCK) {
				if (mOnlineList == null) {
					mOnlineList = new ArrayList<PictureAlbumAbstract>();
				}
				// A page-0 refresh throws away the pages loaded earlier, so the new first page
				// replaces them. A load-more or a draft-only run keeps them: with 50 loaded, a
				// load-more at mPn 50 merges the next page onto those 50.
				if (mPn == 0 && !mUpdateDraftOnly) {
					// 下拉刷新并且不是只更新草稿
					mOnlineList.clear();
				}
				mOnlineList = PictureAlbumListHelper.combineOnlineList(mOnlineList, onlineList);

				// For another user's list, no drafts are merged and the shared mOnlineList object
				// itself becomes the response list. onLoadOnlineFinish copies it into mList with
				// addAll.
				return mSelf ? PictureAlbumListHelper.combineDraftAndOnlineList(mOnlineList, draftList) : mOnlineList;
			}
		}
	};

	/**
	 * Runs last for every task. It returns early if the fragment has left its activity, because
	 * the tips, toasts and resources below need one.
	 */
	private void onTaskFinish() {
		if (getActivity() == null) {
			return;
		}

		showLoading(false);
		// 获取线程结束!下拉Header消失
		if (mListView != null) {
			mListView.onRefreshComplete();
			// Puts the mode back to pull-from-start after a load-more run, which the last-item
			// listener had switched to PULL_FROM_END.
			mListView.setMode(Mode.PULL_FROM_START);
		}

		if (mCreateAlbum != null) {
			// The create button starts disabled in onViewCreated and is enabled here once the
			// first load has finished.
			mCreateAlbum.setEnabled(true);
		}

		// mList is created in onActivityCreated, before the first refresh is posted.
		boolean hasData = mList.size() > 0;
		if (!mSelf) {
			if (!hasData) {
				// A server total of 0 means the user really has no albums. Any other reason for an
				// empty list is shown as a load failure with a reload option.
				if (bEmpty) {
					mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, true);
					mFriendlyTipsLayout.setText(R.string.user_empty_album_other);
				} else {
					mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
				}
			}
		} else {
			if (!hasData) {
				// For the user's own list, mMyEmptyView is the ListView's empty view; this makes
				// its tips visible inside it.
				mMyEmptyTips.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Cached data fills mList only while it is empty, so a cache result never overwrites albums
	 * already on screen.
	 */
	private void onLoadCacheFinish(GetPictureAlbumListResponse resp) {
		ArrayList<PictureAlbumAbstract> list = null;
		if (resp != null && resp.data != null) {
			list = resp.data.list;
		}

		if (list != null) {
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

	private void onLoadOnlineFinish(GetPictureAlbumListResponse resp) {
		if (!Response.isBadResponse(resp) && resp.data != null) {
			// An unparsable total becomes -1 and is ignored, so mTotal keeps its earlier value
			// when a response is bad or lacks a valid total.
			int total = StringUtils.toInt(resp.data.total, -1);
			if (total >= 0) {
				mTotal = total;
			}
		}

		if (mTotal == 0) {
			// 列表为空
			bEmpty = true;
		} else {
			bEmpty = false;
		}

		// Skipped on the first result, so opening the page signed out does not toast at once.
		// Later refreshes with no uid do toast.
		if (!mFirstTime && resp != null && resp.errno == 2) {
			// 未登录
			DialogUtils.showToast(R.string.picture_album_list_not_login);
		}

		ArrayList<PictureAlbumAbstract> list = null;
		if (resp != null && resp.data != null) {
			list = resp.data.list;
		}

		mFirstTime = false;

		if (list == null) {
			// An example: with mTotal 120 and 120 albums loaded, a load-more sends mPn 120. If
			// that returns no list, the toast says there is nothing more, but only while the
			// fragment is visible.
			if (!mIsRefresh && mPn >= mTotal) {
				// 上拉加载时已经达到列表末尾
				if (isVisible()) {
					DialogUtils.showToast(R.string.picture_album_list_no_more);
				}
			}
		} else {
			// The combined list already holds every loaded page plus drafts, so it replaces mList
			// entirely instead of being appended.
			if (mList != null && mAdapter != null) {
				mList.clear();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Unlike the cache handler, this clears mList even when no list came back, leaving the adapter
	 * empty.
	 */
	private void onUpdateDraftOnlyFinish(GetPictureAlbumListResponse resp) {
		ArrayList<PictureAlbumAbstract> list = null;
		if (resp != null && resp.data != null) {
			list = resp.data.list;
		}

		if (mList != null && mAdapter != null) {
			// UI界面已显示, 用合并草稿后的列表刷新
			mList.clear();
			if (list != null) {
				mList.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on mHandler after the current callback returns. For the user's own list it first
	 * re-checks the login, which may switch mUID and mCacheID to the new user before the refresh.
	 */
	private void postRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mSelf) {
					checkLoginState();
				}
				scrollToTopAndRefresh();
			}
		});
	}

	@Override
	public void onUserInfoChanged(int type, Bundle bundle) {
		// The header and the empty-login view follow the login state on every user-info event.
		if (!UserCenterManager.getInstance(getActivity()).isLogin()) {
			mListViewHeader.setVisibility(View.VISIBLE);
			mEmptyLoginView.setVisibility(View.VISIBLE);
		} else {
			mListViewHeader.setVisibility(View.GONE);
			mEmptyLoginView.setVisibility(View.GONE);
		}
		// Login, logout and event type 6 each refresh the list now if the fragment is visible, or
		// on the next onResume if not.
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

	private static final String INTENT_PTID = "ptid";

	/**
	 * Static, so every instance of this fragment shares one lock.
	 */
	private static final Object LOCK = new Object();

	/**
	 * Removes the album with this ptid from mList and mOnlineList without reloading. Callers must
	 * notify the adapter afterwards.
	 */
	private void onDeleteAlbum(String ptid) {
		// 不重新加载整个列表，直接从当前列表中删除该画册
		if (ptid == null) {
			return;
		}

		if (mList != null) {
			int position = -1;
			for (int i = 0; i < mList.size(); i++) {
				PictureAlbumAbstract pictureAlbumAbstract = mList.get(i);
				if (pictureAlbumAbstract != null && SafeUtils.safeEquals(pictureAlbumAbstract.ptid, ptid)) {
					position = i;
					// Setting i to the size ends the loop, so only the first matching entry is
					// removed.
					i = mList.size();
				}
			}
			if (position != -1) {
				mList.remove(position);
			}
		}

		synchronized (LOCK) {
			if (mOnlineList != null) {
				// 已加载的网络列表中也要删除
				int onlinePosition = -1;
				for (int i = 0; i < mOnlineList.size(); i++) {
					PictureAlbumAbstract pictureAlbumAbstract = mOnlineList.get(i);
					if (pictureAlbumAbstract != null && SafeUtils.safeEquals(pictureAlbumAbstract.ptid, ptid)) {
						onlinePosition = i;
						i = mOnlineList.size();
					}
				}
				if (onlinePosition != -1) {
					mOnlineList.remove(onlinePosition);
				}
			}
		}

	}

	/**
	 * All data-update broadcasts share this action; the INTENT_UPDATE_TYPE extra says which change
	 * happened, and the receiver ignores a missing or unknown type (-1).
	 */
	private static final String ACTION_DATA_UPDATE = "action_album_list_data_update";

	private static final String INTENT_UPDATE_TYPE = "update_type";
	private static final int TYPE_ALBUM_EDIT = 0;
	private static final int TYPE_UPLOAD_FINISH = 1;
	private static final int TYPE_ALBUM_CREATE = 2;
	private static final int TYPE_UPLOAD_ERROR = 3;
	private static final int TYPE_UPLOAD_ONLINE = 4;
	private static final int TYPE_DELETE_ALBUM = 5;

	private static final String INTENT_NEW_PTID = "new_ptid";

	/**
	 * Each sender returns early on a null context. LocalBroadcastManager delivers the intent only
	 * to receivers in this app's process, such as mDataUpdateBroadcastReceiver.
	 */
	public static void sendAlbumCreatedBroadcast(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_CREATE);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private static final String INTENT_ERROR = "error";

	/**
	 * onUploadError shows a toast only for codes 1, 2, 4 and 8; other codes, and -1 for a missing
	 * extra, show nothing.
	 */
	public static void sendUploadErrorBroadcast(Context context, int error) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ERROR);
		intent.putExtra(INTENT_ERROR, error);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	
	/**
	 * Carries the draft's old ptid and the ptid it has online; the receiver swaps them in mList.
	 */
	public static void sendAlbumOnlineBroadcast(Context context, String ptid,String newptid) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ONLINE);
		intent.putExtra(INTENT_PTID, ptid);
		intent.putExtra(INTENT_NEW_PTID, newptid);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendAlbumPublishedBroadcast(Context context, String ptid) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_FINISH);
		intent.putExtra(INTENT_PTID, ptid);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private static final String INTENT_NEW_TITLE = "new_title";
	private static final String INTENT_NEW_COVER_URL = "new_cover_url";
	private static final String INTENT_PICTURE_MODIFIED = "picture_modified";

	public static void sendAlbumEditedBroadcast(Context context, String ptid, String newTitle, String newCoverUrl,
			boolean pictureModified) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_UPDATE);
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_EDIT);
		intent.putExtra(INTENT_PTID, ptid);
		intent.putExtra(INTENT_NEW_TITLE, newTitle);
		intent.putExtra(INTENT_NEW_COVER_URL, newCoverUrl);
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
	 * Registered in onAttach and unregistered in onDestroy. Updates for an empty ptid are dropped,
	 * except deletion, whose null check lives in onDeleteAlbum.
	 */
	private BroadcastReceiver mDataUpdateBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			int type = intent.getIntExtra(INTENT_UPDATE_TYPE, -1);
			switch (type) {
			case TYPE_ALBUM_EDIT:
				String ptid = intent.getStringExtra(INTENT_PTID);
				if (!TextUtils.isEmpty(ptid)) {
					String newTitle = intent.getStringExtra(INTENT_NEW_TITLE);
					String newCoverUrl = intent.getStringExtra(INTENT_NEW_COVER_URL);
					boolean pictureModified = intent.getBooleanExtra(INTENT_PICTURE_MODIFIED, false);
					onAlbumEdited(ptid, newTitle, newCoverUrl, pictureModified);
				}
				break;
			case TYPE_ALBUM_CREATE:
				onAlbumCreated();
				break;
			case TYPE_UPLOAD_ERROR:
				int error = intent.getIntExtra(INTENT_ERROR, -1);
				onUploadError(error);
				break;
			case TYPE_UPLOAD_FINISH:
				String albumid = intent.getStringExtra(INTENT_PTID);
				if (!TextUtils.isEmpty(albumid)) {
					onUploadFinished(albumid);
				}
				break;
			case TYPE_UPLOAD_ONLINE:
				String oldptid = intent.getStringExtra(INTENT_PTID);
				if (!TextUtils.isEmpty(oldptid)) {
					String newptid = intent.getStringExtra(INTENT_NEW_PTID);
					onUploadOnline(oldptid,newptid);
				}
				break;
			case TYPE_DELETE_ALBUM:
				String ptidDelete = intent.getStringExtra(INTENT_PTID);
				onDeleteAlbum(ptidDelete);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}

		}

		// Updates the title and cover in both lists, keeping the old values when the new ones are
		// empty. A changed picture needs a full refresh, since only the title and cover are
		// patched here.
		private void onAlbumEdited(String ptid, String newTitle, String newCoverUrl, boolean pictureModified) {
			if (mList != null) {
				for (int i = 0; i < mList.size(); i++) {
					PictureAlbumAbstract pictureAlbumAbstract = mList.get(i);
					if (pictureAlbumAbstract != null && SafeUtils.safeEquals(pictureAlbumAbstract.ptid, ptid)) {
						if (!TextUtils.isEmpty(newTitle)) {
							pictureAlbumAbstract.title = newTitle;
						}
						if (!TextUtils.isEmpty(newCoverUrl)) {
							pictureAlbumAbstract.cover_url = newCoverUrl;
						}
						break;
					}
				}
			}
			synchronized (LOCK) {
				if (mOnlineList != null) {
					for (int i = 0; i < mOnlineList.size(); i++) {
						PictureAlbumAbstract pictureAlbumAbstract = mOnlineList.get(i);
						if (pictureAlbumAbstract != null && SafeUtils.safeEquals(pictureAlbumAbstract.ptid, ptid)) {
							if (!TextUtils.isEmpty(newTitle)) {
								pictureAlbumAbstract.title = newTitle;
							}
							if (!TextUtils.isEmpty(newCoverUrl)) {
								pictureAlbumAbstract.cover_url = newCoverUrl;
							}
							break;
						}
					}
				}
			}

			if (mFragmentVisible && mAdapter != null) {
				if (pictureModified) {
					scrollToTopAndRefresh();
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// The OR keeps a refresh that was already pending; an edit with no picture change
				// does not cancel it.
				mShouldRefresh |= pictureModified;
			}
		}

		// Waits 500 ms, then scrolls to the top and refreshes.
		private void onUploadFinished(String ptid) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollToTopAndRefresh();
				}
			}, 500);
		}
		
		
		// Points the matching mList entry at its online ptid, keeping the old one if the new one
		// is empty, and marks it online and modified. While hidden, the adapter is notified later
		// by onResume.
		private void onUploadOnline(String oldptid,String newptid) {
			if (mList != null) {
				for (int i = 0; i < mList.size(); i++) {
					PictureAlbumAbstract pictureAlbumAbstract = mList.get(i);
					if (pictureAlbumAbstract != null && SafeUtils.safeEquals(pictureAlbumAbstract.ptid, oldptid)) {
						if (!TextUtils.isEmpty(newptid)) {
							pictureAlbumAbstract.ptid = newptid;
						}
						pictureAlbumAbstract.state_modified = true;
						pictureAlbumAbstract.state_online = true;
						break;
					}
				}
			}
			
			if (mFragmentVisible && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		

		private void onAlbumCreated() {
			if (mFragmentVisible) {
				scrollToTopAndRefresh();
			} else {
				mShouldRefresh = true;
			}
		}

		// Upload errors are toasted only while the fragment is visible, with the codes given in
		// the case comments.
		private void onUploadError(int error) {
			if (mFragmentVisible) {
				if (error != -1) {
					switch (error) {
					case 1: // 没有网络
						DialogUtils.showToast(R.string.picture_album_list_err_no_network);
						break;
					case 2: // 未登录
						DialogUtils.showToast(R.string.picture_album_list_err_not_login);
						break;
					case 4: // 服务器异常
						DialogUtils.showToast(R.string.picture_album_list_err_server_exception);
						break;
					case 8: // 未知错误
						DialogUtils.showToast(R.string.picture_album_list_err_unknown);
						break;
					}
				}
			}
		}
	};

	/**
	 * setRefreshing makes the pull-to-refresh library call onRefresh, which reads the current
	 * mode. Setting PULL_FROM_START first makes it a page-0 refresh rather than a load-more.
	 */
	private void scrollToTopAndRefresh() {
		if (mListView != null) {
			mListView.scrollTo(0, 0);
			mListView.setMode(Mode.PULL_FROM_START);
			mListView.setRefreshing();
			mListView.setMode(Mode.PULL_FROM_START);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied.
		return inflater.inflate(R.layout.travel_album_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mMyEmptyView = view.findViewById(R.id.my_empty_view);
		mMyEmptyTips = view.findViewById(R.id.empty_tips);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
		// The reload button on the failure tip calls onRefresh directly, so the list's current
		// mode decides whether it refreshes or loads more.
		mFriendlyTipsLayout.setReloadListener(new ReLoadListener() {

			@Override
			public void reLoad() {
				showLoading(true);
				onRefresh(mListView);
			}
		});

		mListView = (PullToRefreshListView) view.findViewById(R.id.list);

		View headView = View.inflate(getActivity(), R.layout.user_header_padding, null);
		// This padding header is added for every list; the login header below is added only to the
		// user's own list.
		mListView.getRefreshableView().addHeaderView(headView);

		mListView.setOnRefreshListener(this);
		mListView.setMode(Mode.PULL_FROM_START);

		if (mSelf) {
			mListView.setEmptyView(mMyEmptyView);
		}

		// Starts a load-more only if no refresh is running, at least one page has loaded, fewer
		// albums are loaded than mTotal, and the network is up. For example, with mTotal 120 and
		// 50 loaded, onRefresh runs with mPn 50 and mRn 50.
		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (mListView != null && !mListView.isRefreshing() && mOnlineList != null) {
					if (mOnlineList.size() < mTotal && mOnlineList.size() > 0 && HttpUtils.isNetworkConnected()) {
						mListView.setMode(Mode.PULL_FROM_END);
						mListView.setRefreshing();
					}
				}
			}
		});

		View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.picture_album_list_header, null);
		mListViewHeader = view1.findViewById(R.id.list_header_login_layout);
		mListViewHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserCenterManager.getInstance(getActivity()).isLogin()) {
					StatisticsHelper.onEvent("V2_album_action", "【我的画册】立即登录按钮点击数");
					UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity());
				}
			}
		});
		if (mSelf) {
			mListView.getRefreshableView().addHeaderView(view1);
		}

		mEmptyLoginView = view.findViewById(R.id.empty_login_layout);
		mEmptyLoginView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserCenterManager.getInstance(getActivity()).isLogin()) {
					StatisticsHelper.onEvent("V2_album_action", "【我的画册】立即登录按钮点击数");
					UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity());
				}
			}
		});

		// The login prompts appear only on the user's own list while signed out.
		if (!UserCenterManager.getInstance(getActivity()).isLogin() && mSelf) {
			mListViewHeader.setVisibility(View.VISIBLE);
			mEmptyLoginView.setVisibility(View.VISIBLE);
		} else {
			mListViewHeader.setVisibility(View.GONE);
			mEmptyLoginView.setVisibility(View.GONE);
		}

		mCreateAlbum = view.findViewById(R.id.create_album);
		mCreateAlbum.setEnabled(false);
		mCreateAlbum.setOnClickListener(this);

		if (!mSelf) {
			mCreateAlbum.setVisibility(View.GONE);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPause() {
		mFragmentVisible = false;
		super.onPause();
	}

	/**
	 * Creates both lists before the adapter that uses mList. On first creation it posts the
	 * initial refresh 200 ms later. When the view is rebuilt and the adapter survives, it
	 * reattaches the adapter without reloading.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (mList == null) {
			mList = new ArrayList<PictureAlbumAbstract>();
		}
		synchronized (LOCK) {
			if (mOnlineList == null) {
				mOnlineList = new ArrayList<PictureAlbumAbstract>();
			}
		}

		if (mListView != null) {
			if (mAdapter == null) {
				mAdapter = new TravelAlbumListAdapter(this, mList, mSelf);
				mListView.setAdapter(mAdapter);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Skips the delayed load if the view was destroyed or the fragment
						// detached during the delay.
						if (mListView != null && !isDetached()) {
							showLoading(true);
							onRefresh(mListView);
						}
					}
				}, 200);
			} else {
				mListView.setAdapter(mAdapter);
			}
			// The adapter doubles as the item click listener; long clicks are handled by
			// onItemLongClick.
			mListView.setOnItemClickListener(mAdapter);
			mListView.getRefreshableView().setOnItemLongClickListener(this);
		}

		super.onActivityCreated(savedInstanceState);
	}

	private ArrayList<PictureAlbumAbstract> mOnlineList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers for user changes, which onDestroy removes. The arguments are read here, so
		// mUID and mSelf are set before onViewCreated uses mSelf.
		UserCenterManager.getInstance(getActivity()).addUserChangedListener(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mUID = bundle.getString(KEY_UID);
			mSelf = bundle.getBoolean(KEY_SELF);
		}
		super.onCreate(savedInstanceState);
		// V4
		StatisticsV4Helper.onEvent(getActivity(), "v4_travel_home", "我的画册浏览量");
	}

	@Override
	public void onAttach(Activity activity) {
		// The receiver is registered on each attach and unregistered in onDestroy.
		if (mDataUpdateBroadcastReceiver != null && activity != null) {
			LocalBroadcastManager.getInstance(activity).registerReceiver(mDataUpdateBroadcastReceiver,
					new IntentFilter(ACTION_DATA_UPDATE));
		}
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		UserCenterManager.getInstance(getActivity()).removeUserChangedListener(this);
		if (mDataUpdateBroadcastReceiver != null && getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDataUpdateBroadcastReceiver);
		}
		if (mDeleteGalleryTask != null) {
			mDeleteGalleryTask.cancel(true);
			mDeleteGalleryTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// mListView is nulled here, so later messages and posted runnables skip list work through
		// their null checks.
		if (mListView != null) {
			mListView.setAdapter(null);
			mListView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Runs a refresh that was deferred while hidden. Otherwise it re-notifies the adapter on
		// the next loop pass to show changes that were made in place while paused.
		mFragmentVisible = true;
		if (mShouldRefresh) {
			mShouldRefresh = false;
			scrollToTopAndRefresh();
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			});

		}

		super.onResume();
	}

	/**
	 * Returns true when mUID is non-empty and equals the signed-in user's id. Otherwise it drops
	 * the loaded online pages, switches mUID to the current user (which may be empty) and sets
	 * mCacheID to mURL, or to mURL plus the uid.
	 */
	private boolean checkLoginState() {
		if (!TextUtils.isEmpty(mUID) && mUID.equals(UserCenterManager.getUserId(getActivity()))) {
			return true;
		} else {
			synchronized (LOCK) {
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
			return false;
		}
	}

	/**
	 * Returns true, consuming every touch event sent to a view this listener is attached to.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Handles both pull-down refresh and load-more; the list's mode tells them apart. It also
	 * re-checks the login for the user's own list and clears bEmpty before loading.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mSelf) {
			checkLoginState();
		}
		bEmpty = false;
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			// 模式：下拉刷新
			mIsRefresh = true;
			mPn = 0;
			synchronized (LOCK) {
				// A pull-down re-fetches as many albums as are already loaded, at least 50 and at
				// most 100. With 20 loaded, mRn is 50; with 70, it is 70; with 130, it is capped
				// to 100.
				if (mOnlineList != null && mOnlineList.size() >= 50) {
					mRn = mOnlineList.size();
				} else {
					mRn = 50;
				}
			}
			if (mRn > 100) {
				// 限制刷新时一次获取的数量
				mRn = 100;
			}
		} else {
			// 模式：上拉加载
			mIsRefresh = false;
			synchronized (LOCK) {
				// A load-more starts right after the online albums already loaded.
				mPn = (mOnlineList == null) ? 0 : mOnlineList.size();
			}
			mRn = 50;

		}
		// With a network, only the online fetch runs. Offline, if albums are shown, drafts are
		// recombined with the loaded pages. If none are shown, the cache is read for the user's
		// own list; for another user the task only sends MSG_TASK_FINISH.
		if (HttpUtils.isNetworkConnected()) {
			new GetPictureAlbumTask(true, false, false).execute();
		} else {
			if (mList != null && mList.size() > 0) {
				new GetPictureAlbumTask(false, false, true).execute();
			} else {
				new GetPictureAlbumTask(false, mSelf, false).execute();
			}
			DialogUtils.showToast(R.string.network_fail);
		}

	}

	private void showLoading(boolean b) {
		mFriendlyTipsLayout.showLoading(b);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
		// Only the own albums can be deleted. id is used as the adapter position and checked
		// against the count.
		if (mSelf && id >= 0 && id < mAdapter.getCount()) {
			// After confirmation, any running delete is cancelled. A PictureAlbum with this ptid
			// and published state is built, and the result goes to DeleteGalleryHandler. Returning
			// true consumes the long click only when a dialog is shown.
			final PictureAlbumAbstract data = (PictureAlbumAbstract) mAdapter.getItem((int) id);
			if (data != null) {
				// 删除画册
				final CommonHintDialog deleteDialog = new CommonHintDialog(getActivity());
				deleteDialog.setTitleText(getString(R.string.note));
				deleteDialog.setRightButtonText(getString(R.string.note));

				String content;
				if (data.isNeedShowDeleteWealthDialog()) {
					content = getString(R.string.pic_album_dialog_delete_warning, data.title);
				} else {
					content = getString(R.string.delete_confirm, data.title);
				}
				deleteDialog.setContentText(content);
				deleteDialog.setRightButtonOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLoading(true);
						if (mDeleteGalleryTask != null) {
							mDeleteGalleryTask.cancel(true);
						}
						PictureAlbum album = new PictureAlbum();
						album.ptid = data.ptid;
						album.published = data.state_online;
						mDeleteGalleryTask = GalleryManager.deleteGallery(album, new DeleteGalleryHandler(album));
						deleteDialog.dismiss();

					}
				});
				deleteDialog.show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles the delete result. On success it removes the album locally, notifies the adapter,
	 * refreshes from the top and broadcasts the deletion through TravelAlbumCreateFragment. On
	 * failure it toasts for reasons -2 and -1 only.
	 */
	private class DeleteGalleryHandler implements OnDeleteGallery {

		private PictureAlbum mPictureAlbum = null;

		public DeleteGalleryHandler(PictureAlbum pictureAlbum) {
			mPictureAlbum = pictureAlbum;
		}

		private void deleteGalleryFromList() {
			// 从列表中删除相应的画册
			String ptid = mPictureAlbum.ptid;
			onDeleteAlbum(ptid);
		}

		@Override
		public void onSuccess() {
			showLoading(false);
			DialogUtils.showToast(getActivity(), R.string.delete_gallery_success);
			// 删除UI界面上相应的画册
			deleteGalleryFromList();
			mAdapter.notifyDataSetChanged();
			scrollToTopAndRefresh();
			if (mPictureAlbum != null) {
				TravelAlbumCreateFragment.sendDeleteAlbumBroadcast(getActivity(), mPictureAlbum.ptid);
			}
		}

		@Override
		public void onFailed(int reason) {
			showLoading(false);
			switch (reason) {
			case -2:
				DialogUtils.showToast(getActivity(), R.string.delete_gallery_failed_no_network);
				break;
			case -1:
				DialogUtils.showToast(getActivity(), R.string.delete_gallery_failed);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Only the create-album button is handled: it opens the album-creation screen and logs a click
	 * event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_album:
			GalleryCreateActivity.gotoCreateActivity(getActivity());
			StatisticsHelper.onEvent(getActivity(), "V2_album_action", "我的画册列表-创建按钮点击");
			break;

		default:
			break;
		}
	}
}
