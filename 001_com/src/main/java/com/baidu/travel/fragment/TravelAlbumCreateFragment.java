/*
 * Shows the current user's albums and local drafts in a pull-to-refresh list with a create header
 * row, loading 50 entries per page. `onRefresh` picks a reload from page 0 for a pull from the
 * start, or the next page for a pull from the end. It then sets `mPn` and `mRn` and starts a
 * `PictureAlbumLoadTask`, whose results return through `AlbumListHandler` into the `on…Finish`
 * callbacks. Album changes made elsewhere come back as broadcasts from the static send helpers,
 * handled by `AlbumListUpdateReceiver` from `onAttach` until `onDestroy`. `mOnlineList` is shared
 * with the worker thread under LOCK. `mList` is the merged list given to the adapter.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.service.PictureAlbumPublishService.UploadStatus;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity.MyAlbumAdapter;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity.OnEditListener;
import com.baidu.travel.ui.GalleryCreatorActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class TravelAlbumCreateFragment extends Fragment implements View.OnTouchListener, OnItemClickListener,
        IUserInfoChangedListener, OnEditListener, OnRefreshListener<ListView> {
    /**
     * Action that the receiver registered in `onAttach` listens for. The extra names below are the
     * same literals the receiver reads.
     */
    private static final String ACTION_DATA_UPDATE = "action_album_list_data_update";
    private static final String INTENT_UPDATE_TYPE = "update_type";
    private static final String INTENT_PTID = "ptid";
    private static final String INTENT_NEW_PTID = "new_ptid";
    private static final String INTENT_NEW_TITLE = "new_title";
    private static final String INTENT_NEW_COVER_URL = "new_cover_url";
    private static final String INTENT_PICTURE_MODIFIED = "picture_modified";
    private static final String INTENT_ERROR = "error";

    /**
     * The `TYPE_` values must match the cases in `AlbumListUpdateReceiver.onReceive`.
     */
    private static final int TYPE_ALBUM_EDIT = 0;

    private static final int TYPE_UPLOAD_FINISH = 1;

    private static final int TYPE_ALBUM_CREATE = 2;

    private static final int TYPE_UPLOAD_ERROR = 3;

    private static final int TYPE_UPLOAD_ONLINE = 4;

    private static final int TYPE_DELETE_ALBUM = 5;

    /**
     * True between `onResume` and `onPause`. Callbacks use it to choose between reloading now and
     * setting `mShouldRefresh`.
     */
    boolean mFragmentVisible = false;

    /**
     * Pending reload request, consumed and reset by `onResume`.
     */
    boolean mShouldRefresh = false;

    private boolean mFirstTime = true;

    /**
     * True for a pull from the start, false for a load-more. Only a load-more can show the
     * no-more-albums toast.
     */
    private boolean mIsRefresh = true;

    String mURL = RequestHelper.getUrl(95);

    /**
     * Starts equal to `mURL`. `checkLoginState` appends the user id when one is known, so the
     * cache key differs per user.
     */
    String mCacheID = RequestHelper.getUrl(95);

    PullToRefreshListView mListView;

    /**
     * Starts from the "uid" argument. `checkLoginState` overwrites it with the logged-in user's
     * id, possibly empty, whenever the two differ.
     */
    String mUID;

    MyAlbumAdapter mAdapter;

    /**
     * Server entries accumulated over pages. Its size is the offset for the next page. It is
     * guarded by LOCK because the load task merges into it and reassigns it on a worker thread.
     */
    ArrayList<PictureAlbumAbstract> mOnlineList;

    /**
     * Drafts merged with the online entries, as last posted by the load task; the adapter is
     * filled from it.
     */
    public ArrayList<PictureAlbumAbstract> mList;

    public View mCreateHeader;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * These `MSG_` codes must match the `what` values the load task sends and the cases in
     * `AlbumListHandler`.
     */
    private static final int MSG_LOAD_CACHE_FINISH = 0;

    private static final int MSG_LOAD_ONLINE_FINISH = 1;

    private static final int MSG_UPDATE_DRAFT_ONLY_FINISH = 2;

    private static final int MSG_TASK_FINISH = 3;

    /**
     * Offset of the first album requested: 0 for a reload, the current `mOnlineList` size for a
     * load-more.
     */
    int mPn = 0;

    /**
     * Page size. A load-more asks for 50; a reload asks for the larger of 50 and the loaded count,
     * capped at 100. For example, 70 loaded gives 70, 30 gives 50 and 130 gives 100.
     */
    int mRn = 50;

    /**
     * Total reported by the server. Load-more is offered only while `mOnlineList` holds fewer
     * entries than this.
     */
    int mTotal = 0;

    /**
     * Static, so it is shared by every instance of the fragment and by the tasks they start.
     */
    static final Object LOCK = new Object();

    /**
     * Receives the load task's messages and runs the posted refresh runnables.
     */
    Handler mHandler = new AlbumListHandler(this);

    private FrameLayout mEmptyView;

    private BroadcastReceiver mDataUpdateBroadcastReceiver = new AlbumListUpdateReceiver(this);

    /**
     * Runs after every load. Pulling is disabled again here, so later loads start only where code
     * sets a mode first: `scrollToTopAndRefresh`, the last-item listener, or the first delayed
     * load.
     */
    final void onTaskFinish() {
        // The message may arrive after the fragment has left its activity; then nothing is
        // updated.
        if (getActivity() != null) {
            showLoading(false);
            if (mListView != null) {
                mListView.onRefreshComplete();
                mListView.setMode(Mode.DISABLED);
            }

            if (mList != null && mList.size() > 0) {
                showEmpty(false);
            } else {
                showEmpty(true);
            }
        }
    }

    /**
     * A cached page fills the list only while nothing is shown yet, so it never overwrites entries
     * already displayed.
     */
    final void onLoadCacheFinish(GetPictureAlbumListResponse response) {
        ArrayList<PictureAlbumAbstract> list = null;
        if (response != null && response.data != null)
            list = response.data.list;
        if (list != null) {
            if (mList == null)
                mList = new ArrayList<PictureAlbumAbstract>();
            if (mList.size() <= 0) {
                mList.addAll(list);
                mAdapter.clear();
                mAdapter.addAll(mList);
            }
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * `mTotal` is updated only from a good response with a total of 0 or more; otherwise the old
     * total is kept. A non-null list replaces `mList` and the adapter rows wholesale, since the
     * task has already merged all pages and drafts.
     */
    final void onLoadOnlineFinish(GetPictureAlbumListResponse response) {
        if (!Response.isBadResponse(response) && response.data != null) {
            // -1 is returned for an unparsable total and is rejected just below.
            int total = StringUtils.toInt(response.data.total, -1);
            if (total >= 0)
                mTotal = total;
        }

        if (!mFirstTime && response != null && response.errno == 2) {
        }

        ArrayList<PictureAlbumAbstract> list = null;
        if (response != null && response.data != null)
            list = response.data.list;
        mFirstTime = false;

        if (list == null) {
            // A load-more that returned nothing while `mPn` has reached `mTotal`; the toast
            // appears only while the fragment is visible.
            if (!mIsRefresh && mPn >= mTotal) {
                if (this.isVisible()) {
                    DialogUtils.showToast(R.string.no_more_album);
                }
            }
        } else {
            if (mList != null && mAdapter != null) {
                mList.clear();
                mList.addAll(list);

                mAdapter.clear();
                mAdapter.addAll(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces `mList` with the re-merged drafts and online entries after a draft-only run.
     */
    final void onUpdateDraftOnlyFinish(GetPictureAlbumListResponse response) {
        ArrayList<PictureAlbumAbstract> list = null;
        if (response != null && response.data != null)
            list = response.data.list;

        if (mList != null && mAdapter != null) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
                mAdapter.clear();
                mAdapter.addAll(mList);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted so the reload runs on the handler's thread after the current callback returns.
     * `checkLoginState` runs first, so a changed user's entries are dropped before loading.
     */
    private void postRefresh() {
        mHandler.post(new Runnable () {
            @Override
            public void run() {
                checkLoginState();
                scrollToTopAndRefresh();
            }
        });
    }

    @Override
    public void onUserInfoChanged(int changeType, Bundle args) {
        if (mFragmentVisible) {
            postRefresh();
        } else {
            mShouldRefresh = true;
        }
    }

    /**
     * Removes the first entry with this ptid from `mList`, from `mOnlineList` under LOCK, and from
     * the adapter. It then shows the empty view if `mList` is empty. A null ptid does nothing.
     */
    final void onDeleteAlbum(String ptid) {
        if (ptid != null) {
            if (mList != null) {
                int index = -1;
                for(int i = 0; i < mList.size(); ++i) {
                    PictureAlbumAbstract paa = mList.get(i);
                    if (paa != null && SafeUtils.safeEquals(paa.ptid, ptid)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1)
                    mList.remove(index);
            }

            synchronized(LOCK) {
                if (mOnlineList != null) {
                    int index = -1;
                    for(int i = 0; i < mOnlineList.size(); ++i) {
                        PictureAlbumAbstract paa = mOnlineList.get(i);
                        if (paa != null && SafeUtils.safeEquals(paa.ptid, ptid)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1)
                        mOnlineList.remove(index);
                }
            }

            mAdapter.removePtid(ptid);
            if (mList == null || mList.size() == 0) {
                showEmpty(true);
            }
        }
    }

    /**
     * The static send helpers let code without a reference to this fragment notify it. Every
     * receiver registered for the action gets the broadcast.
     */
    public static void sendAlbumCreatedBroadcast(Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_CREATE);
            context.sendBroadcast(intent);
        }
    }

    /**
     * In the receiver, only codes 1, 2, 4 and 8 produce a message.
     */
    public static void sendUploadErrorBroadcast(Context context, int error) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ERROR);
            intent.putExtra(INTENT_ERROR, error);
            context.sendBroadcast(intent);
        }
    }
    /**
     * `prevPtid` selects the entry to patch; an empty `currPtid` keeps that ptid.
     */
    public static void sendAlbumOnlineBroadcast(Context context, String prevPtid, String currPtid) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ONLINE);
            intent.putExtra(INTENT_PTID, prevPtid);
            intent.putExtra(INTENT_NEW_PTID, currPtid);
            context.sendBroadcast(intent);
        }
    }
    public static void sendAlbumPublishedBroadcast(Context context, String ptid) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_FINISH);
            intent.putExtra(INTENT_PTID, ptid);
            context.sendBroadcast(intent);
        }
    }

    /**
     * A null or empty title or cover leaves the current value in the receiver.
     */
    public static void sendAlbumEditedBroadcast(Context context, String ptid, String newTitle, String newCoverUrl,
            boolean pictureModified) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_EDIT);
            intent.putExtra(INTENT_PTID, ptid);
            intent.putExtra(INTENT_NEW_TITLE, newTitle);
            intent.putExtra(INTENT_NEW_COVER_URL, newCoverUrl);
            intent.putExtra(INTENT_PICTURE_MODIFIED, pictureModified);
            context.sendBroadcast(intent);
        }
    }

    public static void sendDeleteAlbumBroadcast(Context context, String ptid) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_DELETE_ALBUM);
            intent.putExtra(INTENT_PTID, ptid);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Putting the list in `PULL_FROM_START` before `setRefreshing` makes its refresh listener call
     * `onRefresh` in that mode, which `onRefresh` treats as a reload from page 0.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ugc_album_create_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.album_list);
        mListView.setOnRefreshListener(this);
        // Loads more only when no refresh is running, at least one entry but fewer than `mTotal`
        // are loaded, and the network is up. For example, 50 of 120 loaded leads to a request at
        // offset 50. `PULL_FROM_END` sends `onRefresh` down its load-more branch.
        mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mListView != null && !mListView.isRefreshing()) {
                    if (mOnlineList != null && mOnlineList.size() < mTotal) {
                        if (mOnlineList.size() > 0 && HttpUtils.isNetworkConnected()) {
                            mListView.setMode(Mode.PULL_FROM_END);
                            mListView.setRefreshing();
                        }
                    }
                }
            }
        });
        mListView.setOnItemClickListener(this);

        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips_layout);

        //创建专辑按钮
        mCreateHeader = LayoutInflater.from(getActivity()).inflate(
                R.layout.my_album_create_header, mListView.getRefreshableView(), false);
        // Added here, before `onActivityCreated` sets the adapter; older platform versions do not
        // accept headers added after `setAdapter`.
        mListView.getRefreshableView().addHeaderView(mCreateHeader);
        mCreateHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewAlbumClicked(getActivity());
            }
        });

        mEmptyView = (FrameLayout) view.findViewById(R.id.empty);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        mFragmentVisible = false;
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The lists survive a view rebuild; they are only created the first time.
        if (mList == null)
            mList = new ArrayList<PictureAlbumAbstract>();
        synchronized (LOCK) {
            if (mOnlineList == null)
                mOnlineList = new ArrayList<PictureAlbumAbstract>();
        }

        if (mListView != null) {
            // The first creation builds the adapter and, 200 ms later, starts the first load as a
            // pull from the start with the loading view shown. A rebuilt view only reattaches the
            // existing adapter and starts no load.
            if (mAdapter == null) {
                mAdapter = new MyAlbumAdapter(getActivity(), this);
                mListView.setAdapter(mAdapter);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListView != null && !isDetached()) {
                            showLoading(true);
                            mListView.setMode(Mode.PULL_FROM_START);
                            onRefresh(mListView);
                        }
                    }
                }, 200);
             }
             else {
                mListView.setAdapter(mAdapter);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removed again in `onDestroy`.
        UserCenterManager.getInstance(getActivity()).addUserChangedListener(this);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mUID = bundle.getString("uid");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Stays registered until `onDestroy`, so broadcasts arriving while the fragment is paused
        // still patch the lists and set `mShouldRefresh`.
        if (mDataUpdateBroadcastReceiver != null && activity != null) {
            activity.registerReceiver(mDataUpdateBroadcastReceiver,
                    new IntentFilter(ACTION_DATA_UPDATE));
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        UserCenterManager.getInstance(getActivity()).removeUserChangedListener(this);
        if (mDataUpdateBroadcastReceiver != null && getActivity() != null)
            getActivity().unregisterReceiver(mDataUpdateBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (mListView != null) {
            // Clearing `mListView` turns `scrollToTopAndRefresh` and the listener callbacks into
            // no-ops until a new view is created.
            mListView.setAdapter(null);
            mListView = null;
        }
        super.onDestroyView();
    }

    public void onResume() {
        mFragmentVisible = true;
        // A pending reload wins; otherwise the rows are just redrawn to show changes patched in
        // while the fragment was hidden.
        if (mShouldRefresh) {
            mShouldRefresh = false;
            scrollToTopAndRefresh();
        } else {
            // only redraw the current list
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }
            });
        }

        super.onResume();
    }

    /**
     * Returns true when `mUID` already matches the logged-in user. Otherwise the accumulated
     * entries belong to a different uid, so `mOnlineList` is emptied under LOCK, and `mUID` and
     * the cache key switch to the current user. An empty id keys the cache by `mURL` alone.
     */
    final boolean checkLoginState() {
        if (!TextUtils.isEmpty(mUID) && mUID.equals(UserCenterManager.getUserId(getActivity()))) {
            mCacheID = mURL + mUID;
            return true;
        } else {
            synchronized (LOCK) {
                if (mOnlineList != null)
                    mOnlineList.clear();
                else
                    mOnlineList = new ArrayList<PictureAlbumAbstract>();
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

    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    // implements OnRefreshListener<ListView>
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Runs first so the task reads the current uid and cache key.
        checkLoginState();
        if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
            mIsRefresh = true;
            mPn = 0;
            synchronized (LOCK) {
                mRn = (mOnlineList != null && mOnlineList.size() >= 50) ? mOnlineList
                        .size() : 50;
            }
            if (mRn > 100)
                mRn = 100;
        } else {
            mIsRefresh = false;
            synchronized (LOCK) {
                mPn = (mOnlineList == null) ? 0 : mOnlineList.size();
            }
            mRn = 50;
        }
        // Online loads fetch from the network; without a connection only the cached page is shown.
        if (HttpUtils.isNetworkConnected()) {
            new PictureAlbumLoadTask(this, true, false, false).execute();
        } else {
            new PictureAlbumLoadTask(this, false, true, false).execute();
        }
    }

    final void showLoading(boolean show) {
        mFriendlyTipsLayout.showLoading(show);
    }

    /**
     * Any known status other than PAUSING counts as uploading. An album with no status can be
     * opened or edited.
     */
    private boolean isAlbumUploading(String ptid) {
        UploadStatus status = PictureAlbumPublishService.PictureAlbumUploadStatusProvider.getInstance().getStauts(ptid);
        return status != null && status != UploadStatus.PAUSING;
    }

    // implements OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id, not the list position that also counts the header row, is used as the item
        // index.
        PictureAlbumAbstract item = (PictureAlbumAbstract) mAdapter.getItem((int) id);
        if (getActivity() != null && item != null) {
            if (isAlbumUploading(item.ptid)) {
                DialogUtils.showToast(R.string.toast_album_is_uploading);
            } else {
                // An item without a uid is given the logged-in user's avatar and name before the
                // detail screen opens.
                if (item.uid == null) {
                    item.avatar_pic = UserCenterManager.getUserPicUrl(getActivity());
                    item.user_nickname = UserCenterManager.getUserName(getActivity());
                }
                PictureAlbumDetailActivity.start(getActivity(), item);
            }
        }
    }

    @Override
    public void onEdit(PictureAlbumAbstract paa) {
        if (paa != null && getActivity() != null) {
            if (isAlbumUploading(paa.ptid)) {
                DialogUtils.showToast(R.string.toast_album_is_uploading);
            } else {
                Activity activity = getActivity();
                StatisticsHelper.onEvent(activity, "V2_album_action", "画册选择页-添加照片点击");
                Intent intent = new Intent();
                intent.setClass(activity, GalleryCreatorActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("ptid", paa.ptid);
                intent.putExtra("picture_album_abstract", paa);
                // Started from the activity, so the result goes to the activity's
                // `onActivityResult` with request code 1 for editing; a new album uses code 0.
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    final void onNewAlbumClicked(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, GalleryCreatorActivity.class);
        intent.putExtra("mode", 0);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Reuses a child fragment already in the empty container or creates `EmptyAlbumTipsFragment`.
     * `commitAllowingStateLoss` lets this run from load callbacks that arrive after the state has
     * been saved.
     */
    void showEmpty(boolean show) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.empty);
            if (show) {
                fragment = (fragment == null) ? new EmptyAlbumTipsFragment() : fragment;
                getChildFragmentManager().beginTransaction().replace(R.id.empty, fragment).commitAllowingStateLoss();
            } else {
                if (fragment != null)
                    getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
}
