/*
 * Shows the signed-in user's picture albums in a pull-to-refresh list, merging locally held drafts
 * with album pages fetched from the server or from its offline cache. A refresh or load-more runs
 * GetPictureAlbumTask in the background. The task posts its results to mHandler on the main
 * thread, where they replace mList and the adapter contents, while mOnlineList accumulates server
 * pages under LOCK. Other screens report edits, uploads, creations and deletions through the
 * static send...Broadcast methods, and the local receiver applies them to the lists or turns them
 * into a reload. That reload is deferred through mShouldRefresh while the fragment is not resumed,
 * and login changes reset the held data and refresh the same way.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.travel.fragment.EmptyAlbumTipsFragment;
import com.baidu.travel.manager.PictureAlbumListHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.job.GetPictureAlbumListCacheableJob;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.util.ArrayList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TravelAlbumCreateFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnTouchListener, UserCenterManager.IUserInfoChangedListener, AdapterView.OnItemClickListener,
        GalleryCreateActivity.OnEditListener {

    /**
     * Action shared by every send...Broadcast method and by the receiver's filter; the update type
     * extra then selects which handler runs.
     */
    private static final String ACTION_DATA_UPDATE = "action_album_list_data_update";
    /**
     * What codes for mHandler; GetPictureAlbumTask sends them from its background thread and
     * always ends with MSG_TASK_FINISH.
     */
    private static final int MSG_LOAD_CACHE_FINISH = 0;
    private static final int MSG_LOAD_ONLINE_FINISH = 1;
    private static final int MSG_UPDATE_DRAFT_ONLY_FINISH = 2;
    private static final int MSG_TASK_FINISH = 3;
    private static final String INTENT_UPDATE_TYPE = "update_type";
    private static final String INTENT_PTID = "ptid";
    private static final String INTENT_NEW_PTID = "new_ptid";
    private static final String INTENT_NEW_TITLE = "new_title";
    private static final String INTENT_NEW_COVER_URL = "new_cover_url";
    private static final String INTENT_PICTURE_MODIFIED = "picture_modified";
    private static final String INTENT_ERROR = "error";

    /**
     * Values of the update type extra; onReceive ignores any other value, including the -1 default
     * when the extra is missing.
     */
    private static final int TYPE_ALBUM_EDIT = 0;
    private static final int TYPE_UPLOAD_FINISH = 1;
    private static final int TYPE_ALBUM_CREATE = 2;
    private static final int TYPE_UPLOAD_ERROR = 3;
    private static final int TYPE_UPLOAD_ONLINE = 4;
    private static final int TYPE_DELETE_ALBUM = 5;

    /**
     * Static, so one lock is shared by every instance of this fragment; it guards mOnlineList,
     * which the background task reads and replaces.
     */
    private static final Object LOCK = new Object();

    private PullToRefreshListView mListView;
    //显示空状态的view
    private FrameLayout mEmptyView;
    private GalleryCreateActivity.MyAlbumAdapter mAdapter;
    private boolean mFragmentVisible = false;
    private boolean mShouldRefresh = false;
    private boolean mFirstTime = true;
    /**
     * True for a first-page refresh, false for load-more; the no-more toast in onLoadOnlineFinish
     * only appears for load-more.
     */
    private boolean mIsRefresh = true;
    private String mURL = RequestHelper.getUrl(95);
    /**
     * The cache key starts as the bare URL; checkLoginState appends the user id so each user's
     * list is cached under its own key.
     */
    private String mCacheID = RequestHelper.getUrl(95);
    /**
     * Paging state for the job: mPn is the offset (the number of online albums already held), mRn
     * the page size, and mTotal the server's total, which decides whether load-more may continue.
     */
    private int mPn = 0;
    private int mRn = 50;
    private int mTotal = 0;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * mOnlineList accumulates server albums across pages; mList is the merged drafts-plus-online
     * list that the adapter shows.
     */
    private ArrayList<PictureAlbumAbstract> mOnlineList;
    public ArrayList<PictureAlbumAbstract> mList;

    public View mCreateHeader;
    private String mUID;

    /**
     * Created without a Looper, so it is bound to the thread that builds the fragment; background
     * results reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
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
        }
    };

    /**
     * Runs after every task, whatever it loaded: it hides the loader, ends the refresh animation
     * and disables pulling until scrollToTopAndRefresh or load-more sets a mode again. It then
     * shows the empty tips when mList holds nothing.
     */
    private void onTaskFinish() {
        if (getActivity() != null) {
            showLoading(false);
            if (mListView != null) {
                mListView.onRefreshComplete();
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            if (mList != null && mList.size() > 0) {
                showEmpty(false);
            } else {
                showEmpty(true);
            }
        }
    }

    /**
     * Cached data only fills an empty mList, so a cached page never overwrites albums already on
     * screen; when mList already has items it just redraws.
     */
    private void onLoadCacheFinish(GetPictureAlbumListResponse response) {
        ArrayList<PictureAlbumAbstract> list = null;
        if (response != null && response.data != null) {
            list = response.data.list;
        }
        if (list != null) {
            if (mList == null) {
                mList = new ArrayList<PictureAlbumAbstract>();
            }
            if (mList.size() <= 0) {
                mList.addAll(list);
                mAdapter.clear();
                mAdapter.addAll(mList);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A total that is missing or not a number parses to -1 and leaves mTotal as it was.
     */
    private void onLoadOnlineFinish(GetPictureAlbumListResponse response) {
        if (!Response.isBadResponse(response) && response.data != null) {
            int total = StringUtils.toInt(response.data.total, -1);
            if (total >= 0) {
                mTotal = total;
            }
        }
        if (!mFirstTime && response != null && response.errno == 2) {
        }
        // This list is already the merged drafts-plus-online list built by combine, so it replaces
        // mList rather than being appended to it.
        ArrayList<PictureAlbumAbstract> list = null;
        if (response != null && response.data != null) {
            list = response.data.list;
        }
        mFirstTime = false;
        // A null list during load-more, with the offset at or past the total, means the server has
        // nothing more; the toast is only shown while the fragment is visible.
        if (list == null) {
            if (!mIsRefresh && mPn >= mTotal && isVisible()) {
                DialogUtils.showToast(R.string.picture_album_list_no_more);
            }
        } else {
            // If mList or mAdapter does not exist yet, the result is dropped.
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
     * Replaces mList with the list re-merged by a draft-only task.
     */
    private void onUpdateDraftOnlyFinish(GetPictureAlbumListResponse response) {
        ArrayList<PictureAlbumAbstract> list = null;
        if (response != null && response.data != null) {
            list = response.data.list;
        }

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
     * Posted, so the login check and the reload run on the handler's thread after the listener
     * callback returns; checkLoginState resets the cache id and the held pages when the user
     * changed.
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
    public void onUserInfoChanged(int type, Bundle data) {
        // While hidden the reload is only flagged; onResume performs it.
        if (mFragmentVisible) {
            postRefresh();
        } else {
            mShouldRefresh = true;
        }
    }

    /**
     * Registered in onAttach and unregistered in onDestroy; LocalBroadcastManager delivers to it
     * on the main thread, so it touches the lists and views directly.
     */
    private BroadcastReceiver mDataUpdateBroadcastReceiver = new BroadcastReceiver() {
        // Only the first album whose ptid matches is updated, in each of the two lists; an empty
        // title or cover leaves the old value in place.
        private void onAlbumEdited(String ptid, String newTitle, String newCoverUrl, boolean pictureModified) {
            int i;
            if (mList != null) {
                for (i = 0; i < mList.size(); i++) {
                    PictureAlbumAbstract albumAbstract = mList.get(i);
                    if (albumAbstract != null && SafeUtils.safeEquals(albumAbstract.ptid, ptid)) {
                        if (!TextUtils.isEmpty(newTitle)) {
                            albumAbstract.title = newTitle;
                        }
                        if (!TextUtils.isEmpty(newCoverUrl)) {
                            albumAbstract.cover_url = newCoverUrl;
                        }
                        break;
                    }
                }
            }
            synchronized (LOCK) {
                if (mOnlineList != null) {
                    for (i = 0; i < mOnlineList.size(); i++) {
                        PictureAlbumAbstract albumAbstract = mOnlineList.get(i);
                        if (albumAbstract != null && SafeUtils.safeEquals(albumAbstract.ptid, ptid)) {
                            if (!TextUtils.isEmpty(newTitle)) {
                                albumAbstract.title = newTitle;
                            }
                            if (!TextUtils.isEmpty(newCoverUrl)) {
                                albumAbstract.cover_url = newCoverUrl;
                            }
                            break;
                        }
                    }
                }
            }
            // A photo change needs a reload, but a title or cover change is already applied in
            // memory, so a redraw is enough. While hidden, |= keeps a pending refresh even when
            // this edit has pictureModified false.
            if (mFragmentVisible && mAdapter != null) {
                if (pictureModified) {
                    scrollToTopAndRefresh();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mShouldRefresh |= pictureModified;
            }
        }

        // The ptid is not used here; any finished upload reloads the whole list after 500 ms.
        private void onUploadFinished(String ptid) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToTopAndRefresh();
                }
            }, 500);
        }

        // Only mList is touched: the matching entry takes the new ptid when one is given, is
        // marked modified and online, and is redrawn if the fragment is visible.
        private void onUploadOnline(String oldptid, String newptid) {
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    PictureAlbumAbstract albumAbstract = mList.get(i);
                    if (albumAbstract != null && SafeUtils.safeEquals(albumAbstract.ptid, oldptid)) {
                        if (!TextUtils.isEmpty(newptid)) {
                            albumAbstract.ptid = newptid;
                        }
                        albumAbstract.state_modified = true;
                        albumAbstract.state_online = true;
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

        private void onUploadError(int error) {
            // -1 means the extra was missing. Codes 1, 2, 4 and 8 each pick a toast string, any
            // other code shows nothing, and nothing is shown while hidden.
            if (mFragmentVisible && error != -1) {
                switch (error) {
                    case 1:
                        DialogUtils.showToast(R.string.picture_album_list_err_no_network);
                        break;
                    case 2:
                        DialogUtils.showToast(R.string.picture_album_list_err_not_login);
                        break;
                    case 4:
                        DialogUtils.showToast(R.string.picture_album_list_err_server_exception);
                        break;
                    case 8:
                        DialogUtils.showToast(R.string.picture_album_list_err_unknown);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the update type. Edit, finish and online messages with an empty ptid
            // are dropped, while delete passes its ptid on and onDeleteAlbum drops only null.
            if (intent != null) {
                int type = intent.getIntExtra(INTENT_UPDATE_TYPE, -1);
                switch (type) {
                    case TYPE_ALBUM_CREATE:
                        onAlbumCreated();
                        break;
                    case TYPE_ALBUM_EDIT:
                        String ptid = intent.getStringExtra(INTENT_PTID);
                        if (!TextUtils.isEmpty(ptid)) {
                            String newTitle = intent.getStringExtra(INTENT_NEW_TITLE);
                            String newCoverUrl = intent.getStringExtra(INTENT_NEW_COVER_URL);
                            boolean pictureModified = intent.getBooleanExtra(INTENT_PICTURE_MODIFIED, false);
                            onAlbumEdited(ptid, newTitle, newCoverUrl, pictureModified);
                        }
                        break;
                    case TYPE_UPLOAD_FINISH:
                        String albumid = intent.getStringExtra(INTENT_PTID);
                        if (!TextUtils.isEmpty(albumid)) {
                            onUploadFinished(albumid);
                        }
                        break;
                    case TYPE_UPLOAD_ERROR:
                        int error = intent.getIntExtra(INTENT_ERROR, -1);
                        onUploadError(error);
                        break;
                    case TYPE_UPLOAD_ONLINE:
                        String oldptid = intent.getStringExtra(INTENT_PTID);
                        if (!TextUtils.isEmpty(oldptid)) {
                            String newptid = intent.getStringExtra(INTENT_NEW_PTID);
                            onUploadOnline(oldptid, newptid);
                        }
                        break;
                    case TYPE_DELETE_ALBUM:
                        onDeleteAlbum(intent.getStringExtra(INTENT_PTID));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Removes the first matching album from mList, then under LOCK from mOnlineList, then from the
     * adapter, and shows the empty tips once mList is empty. For example, deleting the only album
     * leaves mList at size 0 and the tips appear.
     */
    private void onDeleteAlbum(String ptid) {
        if (ptid == null) {
            return;
        }
        int index = -1;
        int i;
        if (mList != null) {
            for (i = 0; i < mList.size(); i++) {
                PictureAlbumAbstract albumAbstract = mList.get(i);
                if (albumAbstract != null && SafeUtils.safeEquals(albumAbstract.ptid, ptid)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                mList.remove(index);
            }
        }

        synchronized (LOCK) {
            if (mOnlineList != null) {
                index = -1;
                for (i = 0; i < mOnlineList.size(); i++) {
                    PictureAlbumAbstract albumAbstract = mOnlineList.get(i);
                    if (albumAbstract != null && SafeUtils.safeEquals(albumAbstract.ptid, ptid)) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    mOnlineList.remove(index);
                }
            }
        }

        mAdapter.removePtid(ptid);

        if (mList == null || mList.size() == 0) {
            showEmpty(true);
        }
    }

    /**
     * Each sender posts a local broadcast only when context is non-null; every registered
     * instance's receiver handles it.
     */
    public static void sendAlbumCreatedBroadcast(Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_ALBUM_CREATE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendUploadErrorBroadcast(Context context, int error) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ERROR);
            intent.putExtra(INTENT_ERROR, error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendAlbumOnlineBroadcast(Context context, String oldptid, String newptid) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_ONLINE);
            intent.putExtra(INTENT_PTID, oldptid);
            intent.putExtra(INTENT_NEW_PTID, newptid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendAlbumPublishedBroadcast(Context context, String ptid) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_UPLOAD_FINISH);
            intent.putExtra(INTENT_PTID, ptid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 画册修改时发送广播
     *
     * @param context
     * @param ptid
     * @param newTitle
     * @param newCoverUrl
     * @param pictureModified 是否修改过画册的照片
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
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendDeleteAlbumBroadcast(Context context, String ptid) {
        if (context != null) {
            Intent intent = new Intent(ACTION_DATA_UPDATE);
            intent.putExtra(INTENT_UPDATE_TYPE, TYPE_DELETE_ALBUM);
            intent.putExtra(INTENT_PTID, ptid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Scrolls to the top and starts a first-page reload. The mode is set to PULL_FROM_START before
     * setRefreshing, so onRefresh, reached through the refresh listener, takes its first-page
     * branch.
     */
    private void scrollToTopAndRefresh() {
        if (mListView != null) {
            mListView.scrollTo(0, 0);
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.setRefreshing();
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Loads albums off the main thread and reports through mHandler. loadOnline runs the network
     * job and preLoadCache reads the job's offline cache. updateDraftOnly skips the server and
     * re-merges drafts with the online albums already held.
     */
    private class GetPictureAlbumTask extends AsyncTask<Void, Void, Void> {
        private boolean mLoadOnline = false;
        private boolean mLoadCache = false;
        private boolean mUpdateDraftOnly = false;

        public GetPictureAlbumTask(boolean loadOnline, boolean isPreLoadCache, boolean updateDraftOnly) {
            mLoadOnline = loadOnline;
            mLoadCache = isPreLoadCache;
            mUpdateDraftOnly = updateDraftOnly;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mUpdateDraftOnly) {
                // combine(null) yields no online list, so loaded is false and the merge reuses
                // mOnlineList as it stands.
                mHandler.obtainMessage(MSG_UPDATE_DRAFT_ONLY_FINISH, combine(null)).sendToTarget();
            } else if (!TextUtils.isEmpty(mUID)) {
                // The job gets the current offset, page size and user; the last argument is true
                // only for the first page, when mPn is 0.
                GetPictureAlbumListCacheableJob job = new GetPictureAlbumListCacheableJob(getActivity(), mURL, mCacheID,
                        mPn, mRn, mUID, true, mPn == 0);
                // When both flags are set, the cache result is posted before the online one, and
                // the handler handles them in that order.
                if (mLoadCache) {
                    GetPictureAlbumListResponse response = (GetPictureAlbumListResponse) job.getOfflineCache();
                    mHandler.obtainMessage(MSG_LOAD_CACHE_FINISH, combine(response)).sendToTarget();
                }
                if (mLoadOnline) {
                    GetPictureAlbumListResponse response = (GetPictureAlbumListResponse) job.run();
                    mHandler.obtainMessage(MSG_LOAD_ONLINE_FINISH, combine(response)).sendToTarget();
                }
            } else {
                // With no user id no request is made; the synthesized empty responses with errno 2
                // still pass through combine, so drafts alone are shown.
                if (mLoadCache) {
                    GetPictureAlbumListResponse response = new GetPictureAlbumListResponse();
                    response.errno = 2;
                    response.data = new GetPictureAlbumListResponse.PictureAlbumList();
                    mHandler.obtainMessage(MSG_LOAD_CACHE_FINISH, combine(response)).sendToTarget();
                }
                if (mLoadOnline) {
                    GetPictureAlbumListResponse response = new GetPictureAlbumListResponse();
                    response.errno = 2;
                    response.data = new GetPictureAlbumListResponse.PictureAlbumList();
                    mHandler.obtainMessage(MSG_LOAD_ONLINE_FINISH, combine(response)).sendToTarget();
                }
            }
            // Sent after the result messages, so the handler sees it last and onTaskFinish checks
            // the already updated mList.
            mHandler.obtainMessage(MSG_TASK_FINISH).sendToTarget();
            return null;
        }

        /**
         * Never returns null: a missing response becomes an errno -1 response with empty data, and
         * its list is always replaced by the merged one.
         */
        private GetPictureAlbumListResponse combine(GetPictureAlbumListResponse response) {
            if (response == null) {
                response = new GetPictureAlbumListResponse();
                response.errno = -1;
                response.data = new GetPictureAlbumListResponse.PictureAlbumList();
            } else if (response.data == null) {
                response.data = new GetPictureAlbumListResponse.PictureAlbumList();
            }
            response.data.list = combineDraftAndOnlineList(response.data.list);
            return response;
        }

        private ArrayList<PictureAlbumAbstract> combineDraftAndOnlineList(ArrayList<PictureAlbumAbstract> onlineList) {
            // A null list means nothing came back; loaded stays false so the held pages are not
            // cleared below.
            boolean loaded = onlineList != null;
            if (onlineList == null) {
                onlineList = new ArrayList<PictureAlbumAbstract>();
            }
            ArrayList<PictureAlbumAbstract> drafts = PictureAlbumListHelper.getDrafts();
            if (drafts == null) {
                drafts = new ArrayList<PictureAlbumAbstract>();
            }
            // mOnlineList is read and replaced here on the background thread while the main thread
            // edits it, so every access to it in this class holds LOCK. A first-page load that is
            // not draft-only (mPn == 0) and brought a list clears it so the fresh page replaces
            // old pages; a load-more keeps it, and the new page is merged on top.
            synchronized (LOCK) {
                if (mOnlineList == null) {
                    mOnlineList = new ArrayList<PictureAlbumAbstract>();
                }
                if (mPn == 0 && !mUpdateDraftOnly && loaded) {
                    mOnlineList.clear();
                }
                mOnlineList = PictureAlbumListHelper.combineOnlineList(mOnlineList, onlineList);
                drafts = PictureAlbumListHelper.combineDraftAndOnlineList(mOnlineList, drafts);
                return drafts;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.travel_album_create_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds views and listeners only; the adapter is attached later, in onActivityCreated.
        mListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more fires when the last row shows, nothing is refreshing, the network is
                // up and the held online count is above 0 and below mTotal. Switching to
                // PULL_FROM_END makes onRefresh take its load-more branch. For example, 50 held of
                // 120 total requests the next page from offset 50.
                if (mListView != null && !mListView.isRefreshing() && mOnlineList != null
                        && mOnlineList.size() < mTotal && mOnlineList.size() > 0 && HttpUtils.isNetworkConnected()) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mListView.setRefreshing();
                }
            }
        });
        mListView.setOnItemClickListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);

        // 添加头视图.
        mCreateHeader = LayoutInflater.from(getActivity()).inflate(R.layout.travel_album_create_header,
                mListView.getRefreshableView(), false);
        // The header is added here, before onActivityCreated sets the adapter, because older
        // ListView versions reject addHeaderView after setAdapter.
        mListView.getRefreshableView().addHeaderView(mCreateHeader);
        // Clicking the header starts album creation instead of opening an item.
        mCreateHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNewAlbumClicked(getActivity());
            }
        });

        mEmptyView = (FrameLayout) view.findViewById(R.id.empty);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        // Marks the fragment hidden, so broadcasts and login changes defer their reload to
        // onResume.
        mFragmentVisible = false;
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The lists are created once and kept across re-creation of the view, as the adapter is.
        if (mList == null) {
            mList = new ArrayList<PictureAlbumAbstract>();
        }
        synchronized (LOCK) {
            if (mOnlineList == null) {
                mOnlineList = new ArrayList<PictureAlbumAbstract>();
            }
        }
        if (mListView != null) {
            // On first creation the adapter is built, and 200 ms later the initial first-page load
            // starts by calling onRefresh directly with the loader shown. If the adapter already
            // exists because the view was rebuilt after onDestroyView, it is reattached without a
            // reload.
            if (mAdapter == null) {
                mAdapter = new GalleryCreateActivity.MyAlbumAdapter(getActivity(), this);
                mListView.setAdapter(mAdapter);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the load if the view was destroyed or the fragment detached during
                        // the delay.
                        if (mListView != null && !TravelAlbumCreateFragment.this.isDetached()) {
                            showLoading(true);
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            onRefresh(mListView);
                        }
                    }
                }, 200);
            } else {
                mListView.setAdapter(mAdapter);
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 添加登录状态监听器
        UserCenterManager.getInstance(getActivity()).addUserChangedListener(this);

        // The uid argument is the user whose albums are requested; checkLoginState replaces it
        // with the signed-in user's id whenever the two differ.
        Bundle args = getArguments();
        if (args != null) {
            mUID = args.getString("uid");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Registering here and unregistering in onDestroy keeps the receiver live while the
        // fragment is in the background, so changes made on other screens are still recorded.
        if (mDataUpdateBroadcastReceiver != null && activity != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(mDataUpdateBroadcastReceiver,
                    new IntentFilter(ACTION_DATA_UPDATE));
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate and onAttach.
        UserCenterManager.getInstance(getActivity()).removeUserChangedListener(this);
        if (mDataUpdateBroadcastReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDataUpdateBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the view reference but keeps the adapter and lists for a rebuilt view; callbacks
        // that find mListView null skip the view work.
        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        mFragmentVisible = true;
        // Consumes a reload deferred while hidden. Otherwise it only redraws, posted so the redraw
        // runs after resume completes and shows in-memory changes made meanwhile.
        if (mShouldRefresh) {
            mShouldRefresh = false;
            scrollToTopAndRefresh();
        } else {
            // 更新数据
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

    /** 检查登录状态并更改缓存id */
    private boolean checkLoginState() {
        // Keeps the cache and the held pages when the stored uid is the signed-in user. Otherwise
        // the held online albums are cleared and mUID becomes the current id. The cache id becomes
        // the bare URL when no one is signed in, or the URL plus uid otherwise. Returns whether
        // the user was unchanged.
        if (!TextUtils.isEmpty(mUID) && mUID.equals(UserCenterManager.getUserId(getActivity()))) {
            mCacheID = mURL + mUID;
            return true;
        } else {
            synchronized (LOCK) {
                // 如果之前已经拿到online数据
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


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reached from a pull-down, from scrollToTopAndRefresh, from load-more and from the
        // initial load; the list's current mode picks the first-page or the load-more branch.
        checkLoginState();
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            mIsRefresh = true;
            mPn = 0;
            synchronized (LOCK) {
                // A first-page refresh re-requests as many albums as are held, kept between 50 and
                // 100, so already loaded pages are not cut back: 20 held gives 50, 73 gives 73,
                // and 130 gives 100.
                mRn = mOnlineList != null && mOnlineList.size() >= 50 ? mOnlineList.size() : 50;
            }
            if (mRn > 100) {
                mRn = 100;
            }
        } else {
            mIsRefresh = false;
            synchronized (LOCK) {
                // Load-more starts at the number of online albums held, for example offset 50
                // after one full page, with a fixed page size of 50.
                mPn = mOnlineList == null ? 0 : mOnlineList.size();
            }
            mRn = 50;
        }
        // 当网络可用时去取网络数据，否则只取缓存数据。
        if (HttpUtils.isNetworkConnected()) {
            new GetPictureAlbumTask(true, false, false).execute();
        } else {
            new GetPictureAlbumTask(false, true, false).execute();
        }
    }

    private void showLoading(boolean loading) {
        // mFriendlyTipsLayout is only assigned in onViewCreated, so this needs the view to exist.
        mFriendlyTipsLayout.showLoading(loading);
    }

    /**
     * An album counts as uploading for any known status except PAUSING; an album with no status
     * may be opened or edited.
     */
    private boolean isAlbumUploading(String ptid) {
        PictureAlbumPublishService.PictureAlbumUploadStatusProvider provider =
                PictureAlbumPublishService.PictureAlbumUploadStatusProvider.getInstance();
        PictureAlbumPublishService.UploadStatus status = provider.getStauts(ptid);
        return status != null && status != PictureAlbumPublishService.UploadStatus.PAUSING;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is looked up by row id rather than by position, because position counts the
        // header row; this relies on the adapter's ids matching its item indexes.
        PictureAlbumAbstract item = (PictureAlbumAbstract) mAdapter.getItem((int) id);
        if (getActivity() != null && item != null) {
            if (isAlbumUploading(item.ptid)) {
                DialogUtils.showToast(R.string.travel_album_publishing);
            } else {
                // 没有uid时补充当前用户的头像和昵称
                if (item.uid == null) {
                    item.avatar_pic = UserCenterManager.getUserPicUrl(getActivity());
                    item.user_nickname = UserCenterManager.getUserName(getActivity());
                }
                PictureAlbumDetailActivity.start(getActivity(), item);
            }
        }
    }

    @Override
    public void onEdit(PictureAlbumAbstract album) {
        // Blocked while the album uploads. Otherwise it opens the plugin's creator activity in
        // mode 1 for this album with request code 1, whereas a new album uses mode 0 and code 0.
        if (album != null && getActivity() != null) {
            if (isAlbumUploading(album.ptid)) {
                DialogUtils.showToast(R.string.travel_album_publishing);
            } else {
                Activity activity = getActivity();
                StatisticsHelper.onEvent(activity, "V2_album_action", "画册选择页-添加照片点击");
                DLIntent intent = new DLIntent("com.baidu.travel.plugin.gallery", GalleryCreatorActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("ptid", album.ptid);
                intent.putExtra("picture_album_abstract", album);
                DLPluginManager.getInstance(activity)
                        .startPluginActivityForResult(activity, intent, 1);
            }
        }
    }

        /**
         * 新建画册按钮点击.
         */
        private void onNewAlbumClicked(Activity activity) {
            DLIntent intent = new DLIntent("com.baidu.travel.plugin.gallery", GalleryCreatorActivity.class);
            intent.putExtra("mode", 0);
            DLPluginManager
                    .getInstance(activity)
                    .startPluginActivityForResult(activity, intent, 0);
        }

    void showEmpty(boolean shouldShow) {
        // Toggles the empty container and keeps an EmptyAlbumTipsFragment in it only while it is
        // shown, reusing one already there. commitAllowingStateLoss lets this run from handler
        // callbacks that may arrive after the state was saved.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.empty);
            if (shouldShow) {
                if (fragment == null) {
                    fragment = new EmptyAlbumTipsFragment();
                }
                FragmentTransaction bt = getChildFragmentManager().beginTransaction();
                bt.replace(R.id.empty, fragment).commitAllowingStateLoss();
            } else {
                if (fragment != null) {
                    FragmentTransaction bt = getChildFragmentManager().beginTransaction();
                    bt.remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }
}
